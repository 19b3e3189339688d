/*
 * Holds the views of one result card. ButterKnife fills them from the item view as soon as the
 * holder is constructed, so the fields are ready before any code binds data to the card.
 */
package com.alvaza.cmwifi.main.result;

import app.result.card.CardBaseViewHolder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xy.xinye.wifi.R;

public class CardViewHolder extends CardBaseViewHolder {
    @BindView(R.id.iv_icon)
    public ImageView ivIcon;
    @BindView(R.id.fl_icon_container)
    public FrameLayout flIconContainer;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.tv_content)
    public TextView tvContent;
    @BindView(R.id.tv_execute)
    public TextView tvExecute;
    @BindView(R.id.cardView)
    public CardView mCardView;
    @BindView(R.id.item_bg)
    public ConstraintLayout mConstraintLayout;

    @BindView(R.id.item_ad_view)
    public FrameLayout mFrameLayout;


    public CardViewHolder(View itemView) {
        super(itemView);
        // ButterKnife.bind locates CardViewHolder_ViewBinding and assigns the eight annotated
        // fields; the Unbinder it returns is discarded.
        ButterKnife.bind(this, itemView);
    }
}
