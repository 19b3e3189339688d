/*
 * Shows network-boost items in a RecyclerView, one row per entry of the public boostItems list,
 * which callers fill and change directly. onCreateViewHolder inflates the row layout into a
 * BoostViewHolder. onBindViewHolder copies the item's title and subtitle into it, then picks the
 * icon by the item's finished state and spins the icon while the item is unfinished.
 */
package app.boost.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import app.boost.holder.BoostViewHolder;

import com.alvaza.cmwifi.bean.NetworkBoostBean;
import com.xy.xinye.wifi.R;

import java.util.ArrayList;
import java.util.List;

public class BoostAdapter extends RecyclerView.Adapter {

    public final List<NetworkBoostBean> boostItems = new ArrayList<>();

    @Override
    public int getItemCount() {
        return boostItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BoostViewHolder holder = (BoostViewHolder) viewHolder;
        NetworkBoostBean boostBean = boostItems.get(position);
        holder.icon.setImageResource(boostBean.getIcon());
        holder.title.setText(boostBean.getTitle());
        holder.subtitle.setText(boostBean.getSubTitle());

        if (boostBean.isFinished()) {
            holder.icon.setImageResource(R.drawable.ic_wifi_boost_finish);
            // Rows are recycled, so a holder last bound to an unfinished item may still carry the
            // rotation. Clearing it stops a finished row from spinning.
            holder.icon.clearAnimation();
        } else {
            holder.icon.setImageResource(R.drawable.ic_wifi_boosting);
            Animation anim = AnimationUtils.loadAnimation(holder.itemView.getContext(), R.anim.rotate_anim);
            holder.icon.startAnimation(anim);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the layout params resolve.
        return new BoostViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_network_boost, parent, false));
    }

}
