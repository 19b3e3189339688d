/*
 * Wires AboutActivity's three views to its fields and its three setting rows to onViewClicked
 * through debouncing listeners, and undoes both in unbind. Construct once and unbind once; a
 * second unbind throws because target is already null.
 */
package com.alvaza.cmwifi.main.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xy.xinye.wifi.R;

public class AboutActivity_ViewBinding implements Unbinder {
    public AboutActivity target;
    /**
     * Row views are kept only so unbind can clear their listeners; the activity has no fields for
     * them.
     */
    public View viewPrivacy;
    public View viewUserAgreement;
    public View viewContactUs;

    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;
        target.mIvAppLogo = Utils.findRequiredViewAsType(source, R.id.iv_app_logo, "field 'mIvAppLogo'", ImageView.class);
        target.mTvAppName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'mTvAppName'", TextView.class);
        target.mTvAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'mTvAppVersion'", TextView.class);
        // There is no cast here because no field receives the row; the lookup only requires the id
        // to exist.
        View view = Utils.findRequiredView(source, R.id.sv_privacy, "method 'onViewClicked'");
        this.viewPrivacy = view;
        // The anonymous listener captures target and forwards the tapped view, whose id
        // onViewClicked switches on.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.sv_user_agreement, "method 'onViewClicked'");
        this.viewUserAgreement = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.sv_contact_us, "method 'onViewClicked'");
        this.viewContactUs = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        AboutActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so the binding reads as unbound even while the rest of the cleanup runs.
        this.target = null;
        target.mIvAppLogo = null;
        target.mTvAppName = null;
        target.mTvAppVersion = null;
        // Removing each listener drops the captured activity reference from the row view.
        this.viewPrivacy.setOnClickListener(null);
        this.viewPrivacy = null;
        this.viewUserAgreement.setOnClickListener(null);
        this.viewUserAgreement = null;
        this.viewContactUs.setOnClickListener(null);
        this.viewContactUs = null;
    }
}
