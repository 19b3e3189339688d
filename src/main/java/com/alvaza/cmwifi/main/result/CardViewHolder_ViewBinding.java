/*
 * Assigns a CardViewHolder's eight card views by id from the item view and clears them again in
 * unbind. The constructor is reached through ButterKnife.bind in the CardViewHolder constructor.
 * Each lookup throws an IllegalStateException naming the field when the id is missing from the
 * layout or has a view of another class. unbind clears the same eight fields the constructor set
 * and may be called only once.
 */
package com.alvaza.cmwifi.main.result;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.xy.xinye.wifi.R;

import butterknife.internal.Utils;

public class CardViewHolder_ViewBinding implements Unbinder {
    public CardViewHolder target;

    public CardViewHolder_ViewBinding(CardViewHolder target, View source) {
        this.target = target;

        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.flIconContainer = Utils.findRequiredViewAsType(source, R.id.fl_icon_container, "field 'flIconContainer'", FrameLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.tvExecute = Utils.findRequiredViewAsType(source, R.id.tv_execute, "field 'tvExecute'", TextView.class);
        // The ids cardView, item_bg and item_ad_view map to fields with different names; the
        // quoted descriptions serve only the error messages.
        target.mCardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'mCardView'", CardView.class);
        target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.item_bg, "field 'mConstraintLayout'", ConstraintLayout.class);
        target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.item_ad_view, "field 'mFrameLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        CardViewHolder target = this.target;
        // A null target marks a cleared binding, so a second unbind throws instead of clearing
        // twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is read into a local before it is nulled, so the fields below can still be
        // cleared after the binding drops its own reference to the holder.
        this.target = null;

        target.ivIcon = null;
        target.flIconContainer = null;
        target.tvTitle = null;
        target.tvContent = null;
        target.tvExecute = null;
        target.mCardView = null;
        target.mConstraintLayout = null;
        target.mFrameLayout = null;
    }
}
