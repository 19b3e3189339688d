/*
 * Settings tab that opens the contact, about, privacy and terms screens from four setting rows. On
 * API 23 and above, with an attached activity, it also styles the status bar and collapsing
 * toolbar and attaches an app-bar offset listener that is handed this fragment.
 */
package com.alvaza.cmwifi.main.setting;

import app.ui.BaseFragment;
import app.settings.listener.SettingsAppBarListener;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.xy.xinye.wifi.R;

import app.util.PolicyLinks;
import app.util.ViewUtils;

import app.util.AppUtils;

public class SettingsFragment extends BaseFragment {
    @BindView(R.id.appbar)
    public AppBarLayout appbar;
    /**
     * Read from ViewUtils under "first_time", falling back to the same AppUtils.getDateMillis(0,
     * 0, 0) value that today holds; both are computed once when the fragment is constructed.
     */
    public long firstTime = ViewUtils.getLong("first_time", AppUtils.getDateMillis(0, 0, 0));
    @BindView(R.id.iv_icon)
    public ImageView ivIcon;
    public long today = AppUtils.getDateMillis(0, 0, 0);
    @BindView(R.id.toolbar_layout)
    public CollapsingToolbarLayout toolbarLayout;

    @OnClick({R.id.sv_term_service, R.id.sv_privacy, R.id.sv_contact_us, R.id.sv_notification})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.sv_contact_us:
                SuggestActivity.start(getContext());
                return;
            // The sv_notification row opens AboutActivity.
            case R.id.sv_notification:
                AboutActivity.start(getActivity());
                return;
            case R.id.sv_privacy:
                PolicyLinks.openPrivacyPolicy(getActivity());
                return;
            case R.id.sv_term_service:
                PolicyLinks.openTermsOfService(getActivity());
                return;
            default:
                return;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_settings;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Below API 23 or when detached, this returns before any styling, so the app bar gets no
        // offset listener at all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || getActivity() == null) {
            return;
        }
        AppUtils.setStatusBarColor(getActivity(), AppUtils.getStatusBarColor(getActivity()));
        this.toolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.white));
        this.toolbarLayout.setExpandedTitleColor(getResources().getColor(R.color.blueMain));
        this.appbar.addOnOffsetChangedListener(new SettingsAppBarListener(this));
    }
}
