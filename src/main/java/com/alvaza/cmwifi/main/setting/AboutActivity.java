/*
 * Shows the about screen: app name and version text, rows leading to the contact, privacy and
 * terms screens, and a hidden build-info dialog opened by rapid taps on the logo.
 */
package com.alvaza.cmwifi.main.setting;

import app.ui.BaseActivity;
import app.util.PolicyLinks;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.xy.xinye.wifi.R;

import app.util.AppUtils;

import lib.ui.utils.ToastUtils;

import java.text.MessageFormat;

public class AboutActivity extends BaseActivity {
    /**
     * Counts taps that each came less than 1000 ms after the previous one; a slower tap resets it
     * to 0.
     */
    public int clickCount = 0;
    /**
     * Starts at 0, so the first tap always lands in the reset branch and leaves the count at 0.
     */
    public long lastClickTime = 0L;
    @BindView(R.id.iv_app_logo)
    public ImageView mIvAppLogo;
    @BindView(R.id.tv_app_name)
    public TextView mTvAppName;
    @BindView(R.id.tv_app_version)
    public TextView mTvAppVersion;

    public AboutActivity() {
        super(0);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    /**
     * Ids other than the three listed fall to the default branch and do nothing.
     */
    @OnClick({R.id.sv_privacy, R.id.sv_user_agreement, R.id.sv_contact_us})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.sv_contact_us:
                SuggestActivity.start(this);
                return;
            case R.id.sv_privacy:
                PolicyLinks.openPrivacyPolicy(this);
                return;
            case R.id.sv_user_agreement:
                PolicyLinks.openTermsOfService(this);
                return;
            default:
                return;
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initViews() {
        int color = AppUtils.getColor(getResources(), R.color.colorMain, null);
        getWindow().setStatusBarColor(color);
        String versionName = AppUtils.getVersionName(this);
        this.mTvAppName.setText(getString(R.string.app_name));
        // If getVersionName returns "1.0.1", the label reads "v1.0.1".
        this.mTvAppVersion.setText(String.format("v%s", versionName));
        // The sixth quick tap on the logo shows the build info
        this.mIvAppLogo.setOnClickListener(v -> {
            long now = System.currentTimeMillis();
            if (now - this.lastClickTime < 1000) {
                this.clickCount++;
                // Exactly 5 fires once per streak: a seventh quick tap makes the count 6, and
                // nothing shows again until a slow tap resets it.
                if (this.clickCount == 5) {
                    showAppInfo();
                }
            } else {
                this.clickCount = 0;
            }
            // Updated on every tap, so the 1000 ms window is measured between consecutive taps,
            // not from the first tap.
            this.lastClickTime = now;
        });
    }

    public final void showAppInfo() {
        // MessageFormat fills {0} to {3} in order with the four fixed literals; none of them is
        // read from the running app.
        ToastUtils.showDialog(this, MessageFormat.format("app:{0}\nvesionCode:{1}\nversionName:{2}\napplicationId:{3}",
                "wifi_y4XIAOMICampaign_1_release", 1, "1.0.1", "com.xy.xinye.wifi"));
    }
}
