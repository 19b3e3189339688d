/*
 * Feeds a list of CardItem entries to a RecyclerView on the completion page, turning each into a
 * feature card or an ad slot, with an optional header view at position 0. A header is added by
 * inserting a null placeholder into the shared card list, so adapter positions and list indices
 * stay aligned and view types are chosen by checking for null. Ad views are cached by card index
 * in adViews so a recycled holder can reattach the same ad. Card taps go to CardClickListener with
 * the card's type.
 */
package app.result.card;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.cmwifi.bean.CardItem;
import com.alvaza.cmwifi.main.result.CardViewHolder;
import com.xy.xinye.wifi.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultCardAdapter extends RecyclerView.Adapter {

    /**
     * Receives card taps; it may stay null, since the click handler checks it first.
     */
    public CardClickListener listener;
    public boolean hasHeader = false;
    public View header = null;
    /**
     * Keyed by card index without the header, so an ad keeps its key whether or not a header was
     * added; with a header, the ad at position 3 uses key 2.
     */
    public Map<Integer, View> adViews = new HashMap<>();
    /**
     * Held by reference, so the null that addHeader inserts also appears in the caller's list.
     */
    public List<CardItem> cards;

    public ResultCardAdapter(List<CardItem> cards, Context context, Activity activity) {
        this.cards = cards;
    }

    public void addHeader(View headerView) {
        hasHeader = true;
        header = headerView;
        // The null at index 0 stands for the header and shifts every card down by one; each call
        // inserts another null and replaces header.
        cards.add(0, null);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A non-null entry is a card (type 1), and a null at index 0 with a header set is the
        // header (type 2). Any other null becomes type 0, which onCreateViewHolder builds like a
        // card. For [null, A, null] after addHeader, the types are 2, 1, 0.
        if (cards.get(position) != null) {
            return 1;
        } else if (hasHeader && position == 0) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CardBaseViewHolder cardHolder = (CardBaseViewHolder)holder;
        // The header view is supplied ready-made, so there is nothing to bind.
        if (hasHeader && position == 0) {
            return;
        }
        if (cardHolder instanceof CardViewHolder) {
            if (cards == null || cards.size() <= 0) {
                return;
            }
            final CardItem item = cards.get(position);
            // Type-0 rows come from null entries and are left as they are.
            if (item == null) {
                return;
            }
            if (item.isAd()) {
                CardViewHolder cardViewHolder = (CardViewHolder)cardHolder;
                cardViewHolder.mConstraintLayout.setVisibility(View.GONE);
                ViewGroup adFrame = cardViewHolder.mFrameLayout;
                // Subtracting one when a header is present turns the adapter position back into
                // the card index used as the cache key.
                View ad = adViews.get(hasHeader?position-1:position);
                if (ad != null) {
                    // A view can have only one parent, so the cached ad is detached from whichever
                    // frame held it before it is added here; otherwise addView throws.
                    ViewGroup oldParent = (ViewGroup)ad.getParent();
                    if (oldParent != null) {
                        oldParent.removeView(ad);
                    }
                    adFrame.removeAllViews();
                    adFrame.addView(ad);
                    cardViewHolder.mFrameLayout.setVisibility(View.VISIBLE);
                } else {
                    // With no cached ad, an ad view already placed in this frame is stored in the
                    // cache under this row's key, so later binds can move it to whichever holder
                    // shows the row.
                    if (adFrame.getChildCount() > 0) {
                        ad = adFrame.getChildAt(0);
                        adViews.put(hasHeader?position-1:position, ad);
                        cardViewHolder.mFrameLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                CardViewHolder cardViewHolder = (CardViewHolder)cardHolder;
                cardViewHolder.mConstraintLayout.setVisibility(View.VISIBLE);
                // A holder last bound to an ad row still shows its ad frame.
                cardViewHolder.mFrameLayout.setVisibility(View.GONE);
                cardViewHolder.flIconContainer.setBackgroundResource(item.getBgRes());
                cardViewHolder.tvExecute.setTextColor(item.getTextColor());
                cardViewHolder.ivIcon.setImageResource(item.getIconRes());
                cardViewHolder.tvTitle.setText(item.getTitle());
                cardViewHolder.tvContent.setText(item.getContent());
                cardViewHolder.tvExecute.setText(item.getExcuteString());
                // 卡片item点击事件，绑定具体点击操作
                cardViewHolder.mCardView.setOnClickListener(v -> {
                    // The lambda captures the item bound now, and each rebind replaces the
                    // listener, so a tap reports the type of the card currently shown.
                    if (listener != null) {
                        listener.onCardClick(item.getType());
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        CardBaseViewHolder holder;
        View view;
        switch (viewType) {
            case 2:
                // Type 2 wraps the header view itself instead of inflating one, so it depends on
                // addHeader having set header; type 1 and the default both inflate the card
                // layout.
                holder = new HeaderViewHolder(header);
                break;
            case 1:
                view = inflater.inflate(R.layout.item_complete_card, parent, false);
                holder = new CardViewHolder(view);
                break;
            default:
                view = inflater.inflate(R.layout.item_complete_card, parent, false);
                holder = new CardViewHolder(view);
                break;
        }
        return holder;
    }

    public interface CardClickListener{
        void onCardClick(int type);
    }
}
