/*
 * Stores SettingsFragment's icon, toolbar layout and app bar on its fields and checks that four
 * setting rows are SettingView instances. It sends those rows' clicks to onViewClicked through
 * debouncing listeners and requires three more views to be present. unbind nulls the fields and
 * detaches the listeners; it must come after construction and only once, because a cleared target
 * makes it throw.
 */
package com.alvaza.cmwifi.main.setting;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvaza.cmwifi.view.SettingView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.xy.xinye.wifi.R;

public class SettingsFragment_ViewBinding implements Unbinder {
    public SettingsFragment target;
    /**
     * The four row views are kept here, not on the fragment, so unbind can remove their listeners.
     */
    public View viewTermService;
    public View viewPrivacy;
    public View viewContactUs;
    public View viewNotification;

    public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
        this.target = target;
        // A missing id or a view of the wrong class makes the binding throw, and the quoted text
        // names the field in the error.
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        View view = Utils.findRequiredView(source, R.id.sv_term_service, "field 'svTermService' and method 'onViewClicked'");
        // The cast result is not kept; it checks that the row is a SettingView, while the view
        // that is stored and given a listener is the plain one.
        Utils.castView(view, R.id.sv_term_service, "field 'svTermService'", SettingView.class);
        this.viewTermService = view;
        // The listener captures the final target, which is why unbind must detach it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.sv_privacy, "field 'svPrivacy' and method 'onViewClicked'");
        Utils.castView(view2, R.id.sv_privacy, "field 'svPrivacy'", SettingView.class);
        this.viewPrivacy = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.sv_contact_us, "field 'svContactUs' and method 'onViewClicked'");
        Utils.castView(view3, R.id.sv_contact_us, "field 'svContactUs'", SettingView.class);
        this.viewContactUs = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Tapping this row makes onViewClicked open AboutActivity.
        View view4 = Utils.findRequiredView(source, R.id.sv_notification, "field 'svNotification' and method 'onViewClicked'");
        Utils.castView(view4, R.id.sv_notification, "field 'svNotification'", SettingView.class);
        this.viewNotification = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These three lookups store nothing, but binding still fails unless the layout holds each
        // id with the stated type.
        Utils.findRequiredViewAsType(source, R.id.setting_ad, "field 'settingAd'", FrameLayout.class);
        Utils.findRequiredViewAsType(source, R.id.scrollview_setting, "field 'scrollviewSetting'", NestedScrollView.class);
        Utils.findRequiredViewAsType(source, R.id.setting_rel, "field 'settingRel'", RelativeLayout.class);
        // onViewCreated sets colors on toolbarLayout and adds a listener to appbar, so both must
        // be bound before it runs.
        target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
        target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    }

    @Override
    public void unbind() {
        SettingsFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first marks the binding cleared; the local copy is used for the rest.
        this.target = null;
        target.ivIcon = null;
        target.toolbarLayout = null;
        target.appbar = null;
        this.viewTermService.setOnClickListener(null);
        this.viewTermService = null;
        this.viewPrivacy.setOnClickListener(null);
        this.viewPrivacy = null;
        this.viewContactUs.setOnClickListener(null);
        this.viewContactUs = null;
        this.viewNotification.setOnClickListener(null);
        this.viewNotification = null;
    }
}
