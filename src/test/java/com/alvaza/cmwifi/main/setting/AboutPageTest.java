/*
 * Opens AboutActivity, either through the settings tab or directly, and checks its name and
 * version text, its rows that open the web pages and feedback, and the build info dialog that a
 * run of six quick logo taps brings up.
 */
package com.alvaza.cmwifi.main.setting;

import static com.alvaza.cmwifi.main.setting.SettingsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.xy.xinye.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutPageTest {

    @Test
    public void aboutShowsNameAndVersionAndItsRowsOpenPagesAndFeedback() {
        // On the settings tab the row with id sv_notification is the one that opens About.
        AboutActivity about = open(AboutActivity.class, clickFor(openSettingsTab(startMain()), R.id.sv_notification));
        assertEquals("WiFi管家", about.mTvAppName.getText().toString());
        assertEquals("v1.0.1", about.mTvAppVersion.getText().toString());
        View root = about.getWindow().getDecorView();
        assertPage(clickFor(root, R.id.sv_privacy), PRIVACY_URL, R.string.privacy_link);
        assertPage(clickFor(root, R.id.sv_user_agreement), TERMS_URL, R.string.term_of_service);
        assertEquals(SuggestActivity.class.getName(), clickFor(root, R.id.sv_contact_us).getComponent().getClassName());
    }

    @Test
    public void sixthQuickLogoTapShowsTheBuildInfo() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Five taps show no dialog and the sixth shows it, so the count must reach six.
        tapLogo(about, 5);
        assertNull(ShadowDialog.getLatestDialog());
        tapLogo(about, 1);
        String message = messageOf(ShadowDialog.getLatestDialog());
        // The dialog message holds the version name and application id on separate lines.
        assertTrue(message, message.contains("versionName:1.0.1\napplicationId:com.xy.xinye.wifi"));
    }

    @Test
    public void aSecondBetweenTapsStartsTheRunAgain() throws InterruptedException {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        tapLogo(about, 4);
        // A second's pause between taps ends the run, so five more taps still show nothing and the
        // count starts again from the first of them.
        Thread.sleep(1000); // the taps are timed by the wall clock
        tapLogo(about, 5);
        assertNull(ShadowDialog.getLatestDialog());
        tapLogo(about, 1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void tapLogo(AboutActivity about, int n) {
        for (int i = 0; i < n; i++) {
            about.mIvAppLogo.performClick();
        }
    }

    /**
     * Reads the message text the dialog shows under the standard android.R.id.message view.
     */
    private static String messageOf(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
