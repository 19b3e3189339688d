/*
 * Checks where each settings row leads, both on the main screen's settings tab and in
 * SettingActivity, by clicking the row and reading the intent it started.
 */
package com.alvaza.cmwifi.main.setting;

import static com.alvaza.cmwifi.main.setting.SettingsTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.xy.xinye.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {

    @Test
    public void settingsTabRowsOpenThePagesFeedbackAndAbout() {
        View page = openSettingsTab(startMain());
        assertPage(clickFor(page, R.id.sv_term_service), TERMS_URL, R.string.term_of_service);
        assertPage(clickFor(page, R.id.sv_privacy), PRIVACY_URL, R.string.privacy_link);
        assertEquals(SuggestActivity.class.getName(), clickFor(page, R.id.sv_contact_us).getComponent().getClassName());
        // The tab's sv_notification row opens About, as in the About tests.
        assertEquals(AboutActivity.class.getName(), clickFor(page, R.id.sv_notification).getComponent().getClassName());
    }

    @Test
    public void settingActivityRowsOpenAboutAndShowTheFeedbackToast() {
        View root = Robolectric.buildActivity(SettingActivity.class).setup().get().getWindow().getDecorView();
        assertEquals(AboutActivity.class.getName(), clickFor(root, R.id.sv_about).getComponent().getClassName());
        // sv_feedback starts no activity here; it only shows a toast.
        click(root.findViewById(R.id.sv_feedback));
        assertEquals("反馈", ShadowToast.getTextOfLatestToast());
    }
}
