/*
 * Robolectric tests of MainActivity's shell. Before each test the active network becomes a
 * connected Wi-Fi one; each test then opens the activity with an optional intent and drains the
 * main looper. It acts through views, onBackPressed or intent extras, and checks pages, selected
 * tabs, started intents, toasts and the analytics log. Started activities are read from the
 * application's shadow in start order. The drawer's slide is stepped frame by frame, because it
 * only moves when computeScroll runs.
 */
package com.alvaza.cmwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import app.alive.EventTracker;

import com.alvaza.cmwifi.main.MainActivity;
import com.alvaza.cmwifi.main.WebViewActivity;
import com.alvaza.cmwifi.main.anim.CourseAnimActivity;
import com.alvaza.cmwifi.main.setting.AboutActivity;
import com.alvaza.cmwifi.main.setting.SettingsFragment;
import com.alvaza.cmwifi.view.WIFITabLayout;
import com.xy.xinye.wifi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * The main screen's shell: the two pages, the bottom tabs, the drawer, Back and the
 * notification entries.
 */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private MainActivity open(Intent intent) {
        // setup takes the activity to resumed and visible; the idle runs what it posted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Lets the drawer's slide, which drawing drives, run to its end; true when it ends open. */
    private static boolean settled(DrawerLayout drawer) {
        // Sixty 16 ms frames, just under a second of clock. Each is followed by computeScroll,
        // which moves the drawer one step of its slide.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        return drawer.isDrawerOpen(Gravity.START);
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pagesAndTabsSwitchTogether() throws Exception {
        MainActivity main = open(null);
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Compared by class name rather than by type.
        assertEquals("com.talletra.app.WifiFragment", main.getFragments().get(0).getClass().getName());
        assertTrue(main.getFragments().get(1) instanceof SettingsFragment);
        assertEquals(0, pager.getCurrentItem());

        WIFITabLayout tabs = main.findViewById(R.id.tab_layout);
        // Clicking the second tab must move the pager and select that tab.
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());

        // No smooth scrolling, so the page change is immediate; the tabs must follow the pager
        // back.
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabs.getChildAt(0).isSelected());
        assertFalse(tabs.getChildAt(1).isSelected());
        // Throws if the log was never written.
        String events = new String(Files.readAllBytes(new File(app.getFilesDir(), EventTracker.logFile).toPath()));
        assertTrue(events.contains("\"category\":\"navigation\",\"action\":\"me\""));
    }

    @Test
    public void drawerEntriesStartTheirScreens() {
        MainActivity main = open(null);
        DrawerLayout drawer = main.findViewById(R.id.drawable_layout);
        // openDrawer only starts the slide; settled runs it to its end.
        main.openDrawer();
        assertTrue(settled(drawer));

        main.findViewById(R.id.tv_term_of_service).performClick();
        // Each click starts one activity, and the intents are read back in the order of the
        // clicks.
        Intent terms = nextStarted();
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
        // The terms page gets its title as the webview_title extra.
        assertEquals(main.getString(R.string.term_of_service), terms.getStringExtra("webview_title"));
        main.findViewById(R.id.tv_privacy).performClick();
        // The privacy entry passes the privacy_link string as webview_title.
        assertEquals(main.getString(R.string.privacy_link), nextStarted().getStringExtra("webview_title"));
        main.findViewById(R.id.tv_contact_us).performClick();
        assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Back first closes the open drawer
        main.onBackPressed();
        assertFalse(settled(drawer));
        assertFalse(main.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity main = open(null);
        // The first Back shows the exit tip and keeps the screen. The clock is not advanced, so
        // the second Back finishes it.
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_app_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void notificationEntriesAct() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is turned off first, so status 3 must switch it on within 500 ms.
        wifi.setWifiEnabled(false);
        open(new Intent().putExtra("notification_wifi_status", 3));
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertTrue(wifi.isWifiEnabled());

        // A second MainActivity opened with status 1 must start CourseAnimActivity with
        // course_anim_type 11.
        open(new Intent().putExtra("notification_wifi_status", 1));
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        Intent anim = nextStarted();
        // Skips other activities started in the meantime.
        while (anim != null && !CourseAnimActivity.class.getName().equals(anim.getComponent().getClassName())) {
            anim = nextStarted();
        }
        assertEquals(11, anim.getIntExtra("course_anim_type", -1));
    }
}
