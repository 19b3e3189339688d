/*
 * Drives the speed-up animation activity through its static starters for each animation type and
 * checks the toolbar title, hint text and step rows, which background apps get stopped, and the
 * result page opened when the animation ends. Frames are paused, so the Lottie animations move
 * only as waitFor, runFor and nextStarted advance the main looper. Wi-Fi connect is driven by
 * sending state intents straight to WifiStateReceiver, and ShadowActivityManager records the
 * package that was stopped.
 */
package com.alvaza.cmwifi.main.anim;

import static com.alvaza.cmwifi.main.anim.SpeedUpTestSupport.app;
import static com.alvaza.cmwifi.main.anim.SpeedUpTestSupport.installApp;
import static com.alvaza.cmwifi.main.anim.SpeedUpTestSupport.nextStarted;
import static com.alvaza.cmwifi.main.anim.SpeedUpTestSupport.runFor;
import static com.alvaza.cmwifi.main.anim.SpeedUpTestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ServiceLocator;
import app.boost.adapter.BoostAdapter;
import app.util.ProcessKiller;
import app.wifi.WifiStateReceiver;
import app.wifi.WifiView;
import app.wifi.home.ConnectClickListener;

import com.alvaza.cmwifi.bean.NetworkBoostBean;
import com.alvaza.cmwifi.main.result.CompletePageActivityOld;
import com.alvaza.cmwifi.view.NetworkBoostLayout;
import com.xy.xinye.wifi.R;

import common.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The speed-up animation screen for each type its callers pass: title, hint and step rows, the
 * background-app stop, and the result page it opens when the animation ends.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseAnimTest {

    @Before
    public void framesOnlyAsTheClockMoves() {
        // With the choreographer paused, frames fire only when the looper clock is moved, so
        // animation progress follows the test's own clock steps.
        ShadowChoreographer.setPaused(true);
    }

    private static CourseAnimActivity open(Intent intent) {
        // setup() runs create, start, resume and makes the window visible, so the animation
        // begins.
        return Robolectric.buildActivity(CourseAnimActivity.class, intent).setup().get();
    }

    private static String killed() {
        // ShadowActivityManager keeps the last package given to killBackgroundProcesses, or null
        // if no package has been stopped.
        return shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage();
    }

    private static List<NetworkBoostBean> steps(CourseAnimActivity anim) {
        // The step rows are the third child of the boost layout, and the adapter's list is read
        // directly.
        RecyclerView list = (RecyclerView) anim.mNetworkBoostLayout.getChildAt(2);
        return ((BoostAdapter) list.getAdapter()).boostItems;
    }

    private static void assertResultPage(Intent intent, int type, String size, String from) {
        assertEquals(CompletePageActivityOld.class.getName(), intent.getComponent().getClassName());
        // The -1 default makes a missing type extra fail instead of matching by chance.
        assertEquals(type, intent.getIntExtra("optimize_type", -1));
        assertEquals(size, intent.getStringExtra("clean_memory_size"));
        assertEquals(from, intent.getStringExtra("from"));
    }

    @Test
    public void junkCleanPlaysStopsBackgroundAppsAndOpensTheResultWithTheSize() throws Exception {
        // A user app installed, so there is something for the clean to stop.
        installApp("com.example.game", "Game", 10, 0, false);
        CourseAnimActivity.startCourseAnimWithSize(app(), 0, "12MB", "main");
        // startCourseAnimWithSize only queues the intent; the test builds the activity from it.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(CourseAnimActivity.class.getName(), intent.getComponent().getClassName());

        CourseAnimActivity anim = open(intent);
        assertEquals(app().getString(R.string.clean_text), title(anim.mMyToolbar));
        // Junk clean has no step rows, so their layout stays hidden.
        assertEquals(View.GONE, anim.mNetworkBoostLayout.getVisibility());

        // nextStarted keeps the clock moving until the animation ends and the result page is
        // started.
        assertResultPage(nextStarted(), 0, "12MB", "main");
        assertTrue(anim.isFinishing());
        assertEquals("com.example.game", killed());
    }

    @Test
    public void everyTypeShowsItsTitleAndStepsAndEndsOnTheResultPage() throws Exception {
        installApp("com.example.game", "Game", 10, 0, false);
        // The four arrays are parallel, indexed by i; types 3, 2 and 4 have no step rows, which is
        // why their first step is null and never read.
        int[] types = {3, 11, 14, 15, 16, 2, 4};
        int[] titles = {R.string.battery_saver_text, R.string.wifi_boost_title, R.string.fangcengwang_text,
                R.string.mobile_boost_text, R.string.safe_test_text, R.string.cooler_text, R.string.deep_clean_text};
        String[] firstSteps = {null, "WiFi信号增强", "是否存在其他设备连接", "移动信号增强", "检测当前网络安全情况", null, null};
        int[] stepCounts = {0, 2, 2, 2, 1, 0, 0};
        for (int i = 0; i < types.length; i++) {
            int type = types[i];
            // Type 2 ran just before this and left com.example.game as the last stopped package,
            // so only a new stop during this run can change it to com.example.chat.
            if (type == 4) {
                // The deep clean passes what it deleted; a new app shows this run stops apps too.
                shadowOf(app().getPackageManager()).deletePackage("com.example.game");
                installApp("com.example.chat", "Chat", 10, 0, false);
                CourseAnimActivity.startCourseAnimWithSize(app(), 4, "2.00 MB", "deep");
            } else {
                CourseAnimActivity.startCourseAnim(app(), type, "card");
            }
            // Each type gets its own activity from the intent its start call queued.
            CourseAnimActivity anim = open(shadowOf(app()).getNextStartedActivity());
            String message = "type " + type;
            assertEquals(message, app().getString(titles[i]), title(anim.mMyToolbar));
            assertEquals(message, stepCounts[i], steps(anim).size());
            if (stepCounts[i] > 0) {
                assertEquals(View.VISIBLE, anim.mNetworkBoostLayout.getVisibility());
                assertEquals(message, firstSteps[i], steps(anim).get(0).getTitle());
                // The steps start unfinished; they are marked finished only by the time the result
                // page opens.
                assertFalse(steps(anim).get(0).isFinished());
            }
            if (type == 15 || type == 16) {
                assertEquals("移动网络", ((TextView) anim.mNetworkBoostLayout.getChildAt(1)).getText().toString());
            }
            if (type == 2) {
                assertEquals(app().getString(R.string.cool_down_animation_1), anim.mTvAnimHint.getText().toString());
            }
            if (type == 3) {
                assertEquals(app().getString(R.string.save_battery_animation_1), anim.mTvAnimHint.getText().toString());
            }

            Intent result = nextStarted();
            // Only the sized start (type 4) passes a size; the others pass none, so the extra is
            // null.
            assertResultPage(result, type, type == 4 ? "2.00 MB" : null, type == 4 ? "deep" : "card");
            for (NetworkBoostBean step : steps(anim)) {
                assertTrue(message, step.isFinished());
            }
            if (type == 2) {
                assertEquals(app().getString(R.string.cool_down_animation_6), anim.mTvAnimHint.getText().toString());
                assertEquals("com.example.game", killed());
            } else if (type == 3) {
                assertEquals(app().getString(R.string.save_battery_animation_4), anim.mTvAnimHint.getText().toString());
            } else if (type == 4) {
                assertEquals("com.example.chat", killed());
            } else {
                // Battery and the network types stop no app.
                assertNull(message, killed());
            }
        }
    }

    @Test
    public void backLeavesWithoutTheResultPage() throws Exception {
        CourseAnimActivity.startCourseAnim(app(), 11, "main");
        ActivityController<CourseAnimActivity> controller =
                Robolectric.buildActivity(CourseAnimActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        CourseAnimActivity anim = controller.get();
        // Waits until the scan animation is well under way, so Back interrupts it mid-play.
        SpeedUpTestSupport.waitFor(() -> anim.mLottieScan.getProgress() > 0.2f);
        // The toolbar's first child is its back arrow.
        anim.mMyToolbar.getChildAt(0).performClick();
        assertTrue(anim.isFinishing());
        // The system then takes the finishing screen down.
        controller.pause().stop().destroy();
        // Three seconds of looper time is twice the 1.5 s animation, so a result page would have
        // been started if leaving had not stopped it.
        runFor(3000);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void madeUpSizeWhenNoneIsGiven() {
        // An empty size string makes the activity invent one.
        CourseAnimActivity.startCourseAnimWithSize(app(), 0, "", "main");
        String size = shadowOf(app()).getNextStartedActivity().getStringExtra("clean_memory_size");
        assertTrue(size, size.matches("\\d+MB"));
        int mb = Integer.parseInt(size.replace("MB", ""));
        // The invented size is a whole number of MB, from 3 to 52 inclusive, e.g. "17MB".
        assertTrue(size, mb >= 3 && mb <= 52);
    }

    @Test
    public void stopsOnlyOtherUserApps() throws Exception {
        installApp("com.google.maps", "Maps", 10, 0, false);
        installApp("com.facebook.katana", "Facebook", 10, 0, false);
        installApp("com.vendor.launcher", "Launcher", 10, 0, true);
        // Google, Facebook and system apps are all passed over, so nothing is recorded as stopped.
        ProcessKiller.killBackgroundApps(app());
        assertNull(killed());
        // A null context or an empty package name returns false and stops nothing.
        assertFalse(ProcessKiller.killBackgroundProcess(null, "com.example.game"));
        assertFalse(ProcessKiller.killBackgroundProcess(app(), ""));
        assertNull(killed());
        // Stops the named package and returns true, even though this test never installed
        // com.example.game.
        assertTrue(ProcessKiller.killBackgroundProcess(app(), "com.example.game"));
        assertEquals("com.example.game", killed());
    }

    /** Opens the connect animation the way the network details' connect button does. */
    private static CourseAnimActivity connectToHome() throws Exception {
        // A WPA2 network called "Home" on channel 1 (2412 MHz) with a strong signal.
        ScanResult home = ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -50, 2412);
        WifiView wifi = ServiceLocator.getInstance().get(WifiView.class);
        wifi.setCurrentScanResult(home);
        // Saves a password under the network's name in CommonUtils.prefs before the click;
        // commit() writes it synchronously.
        CommonUtils.prefs.edit().putString("Home", "secret").commit();
        new ConnectClickListener(home, wifi).onClick(new View(app()));
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // Type 12 is the connect animation, started from the listener's click.
        assertEquals(12, intent.getIntExtra("course_anim_type", -1));
        CourseAnimActivity anim = open(intent);
        assertEquals(app().getString(R.string.wifi_connect), title(anim.mMyToolbar));
        assertEquals("Home", ((TextView) anim.mNetworkBoostLayout.getChildAt(1)).getText().toString());
        assertEquals("验证密码", steps(anim).get(0).getTitle());
        // The connect animation loops until the result comes.
        runFor(4000);
        assertNull(shadowOf(app()).getNextStartedActivity());
        // An in-progress supplicant state, sent before either test delivers the outcome.
        receive(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) SupplicantState.AUTHENTICATING));
        return anim;
    }

    private static void receive(Intent intent) {
        // Calls the receiver directly, so the state change is handled at once rather than through
        // broadcast delivery.
        new WifiStateReceiver().onReceive(app(), intent);
    }

    @Test
    public void wifiConnectShowsSuccessThenTheResultPage() throws Exception {
        CourseAnimActivity anim = connectToHome();
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // A connected Wi-Fi network state is what ends the wait with success.
        receive(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));

        // The connect result page reports "wifi_info" as its source.
        assertResultPage(nextStarted(), 12, null, "wifi_info");
        assertTrue(anim.isFinishing());
        assertTrue(anim.wifiConnected);
    }

    @Test
    public void wifiConnectFailureShowsTheToastAndLeaves() throws Exception {
        CourseAnimActivity anim = connectToHome();
        receive(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) SupplicantState.DISCONNECTED)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));

        assertEquals("WiFi连接失败", ShadowToast.getTextOfLatestToast());
        SpeedUpTestSupport.waitFor(anim::isFinishing);
        // Two more seconds of looper time confirm that no result page follows the failure.
        runFor(2000);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
