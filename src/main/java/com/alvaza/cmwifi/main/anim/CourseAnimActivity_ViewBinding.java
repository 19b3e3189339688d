/*
 * Connects CourseAnimActivity's four view fields to views in the inflated layout and clears them
 * on unbind. findRequiredViewAsType throws if an id is missing or has the wrong view type, so the
 * layout must contain all four.
 */
package com.alvaza.cmwifi.main.anim;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.alvaza.cmwifi.view.MyToolbar;
import com.alvaza.cmwifi.view.NetworkBoostLayout;
import com.xy.xinye.wifi.R;

import butterknife.internal.Utils;

public class CourseAnimActivity_ViewBinding implements Unbinder {
    public CourseAnimActivity target;

    public CourseAnimActivity_ViewBinding(CourseAnimActivity target, View source) {
        this.target = target;

        target.mLottieScan = Utils.findRequiredViewAsType(source, R.id.lottie_scan, "field 'mLottieScan'", LottieAnimationView.class);
        target.mMyToolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'mMyToolbar'", MyToolbar.class);
        target.mTvAnimHint = Utils.findRequiredViewAsType(source, R.id.tv_anim_hint, "field 'mTvAnimHint'", TextView.class);
        target.mNetworkBoostLayout = Utils.findRequiredViewAsType(source, R.id.network_boost_layout, "field 'mNetworkBoostLayout'", NetworkBoostLayout.class);
    }

    @Override
    public void unbind() {
        CourseAnimActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is nulled first, so a repeat unbind throws instead of clearing the fields
        // twice.
        this.target = null;

        target.mLottieScan = null;
        target.mMyToolbar = null;
        target.mTvAnimHint = null;
        target.mNetworkBoostLayout = null;
    }
}
