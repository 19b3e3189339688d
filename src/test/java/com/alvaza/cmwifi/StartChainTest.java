/*
 * Robolectric tests of the start chain. The application exists before each test starts, so its
 * start-up state is checked before anything launches. Each launch builds SplashActivity through
 * setup and drains the main looper; the tests then press the PolicyDialog's buttons or keys and
 * read the started intent, the stored answer and whether the splash finishes. The agree_dialog
 * preference decides whether the dialog shows, and the remote config's p_c flag decides what a
 * refusal does.
 */
package com.alvaza.cmwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.ServiceLocator;
import app.alive.AliveState;
import app.config.ConfigService;
import app.util.AppUtils;

import cm.logic.tool.PolicyDialog;

import com.alvaza.cmwifi.main.MainActivity;
import com.xy.xinye.wifi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start chain: application start-up, the splash screen and its privacy-policy dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    private static ActivityController<SplashActivity> launch(Intent intent) {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    /**
     * The dialog shown most recently, cast to the policy dialog the splash opens.
     */
    private static PolicyDialog policyDialog() {
        return (PolicyDialog) ShadowDialog.getLatestDialog();
    }

    private static Intent nextStarted() {
        return shadowOf((android.app.Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void firstLaunchInitialisesTheAppAndAsksForThePolicy() throws Exception {
        SharedPreferences prefs = AppUtils.prefs;
        // Nothing has been launched yet, so these values come from application start-up alone.
        assertEquals(1, AliveState.state);
        assertTrue(prefs.contains("install_time"));
        assertEquals(1, prefs.getInt("app_version", -1));
        assertTrue(prefs.getBoolean("first_open", false));
        // first_time must equal AppUtils.getTodayTime(0, 0, 0).
        assertEquals(AppUtils.getTodayTime(0, 0, 0), prefs.getLong("first_time", 0));

        launch(null);
        PolicyDialog dialog = policyDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
        assertTrue(text, text.contains("《隐私政策》") && text.contains("《用户协议》"));
        assertTrue(dialog.findViewById(R.id.tv_agree).isShown());
        assertTrue(dialog.findViewById(R.id.tv_refuse).isShown());
        // Nothing is started while the dialog waits for an answer.
        assertNull(nextStarted());

        // past its first 500 ms (wall clock) the dialog is cancelled by Back, and by no other key
        Thread.sleep(600);
        // Volume-down goes first; the check at the top of the second pass proves it left the
        // dialog open, and then Back closes it.
        for (int key : new int[]{KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_BACK}) {
            assertTrue(dialog.isShowing());
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertFalse(dialog.isShowing());
    }

    @Test
    public void agreeStoresTheAnswerAndOpensTheMainScreen() {
        ActivityController<SplashActivity> splash = launch(null);
        policyDialog().findViewById(R.id.tv_agree).performClick();
        // Runs what the click posted before the results are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AppUtils.isPolicyAgreed());
        // agree_dialog turns false once the dialog is answered, so later launches skip the dialog.
        assertFalse(AppUtils.getBoolean("agree_dialog", true));
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void refuseStoresTheAnswerAndGoesOnOrClosesAsTheConfigSays() throws Exception {
        launch(null);
        policyDialog().findViewById(R.id.tv_refuse).performClick();
        assertFalse(AppUtils.isPolicyAgreed());
        assertFalse(AppUtils.getBoolean("agree_dialog", true));
        // Without the p_c flag, a refusal still opens the main screen.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // the remote config's "p_c" flag makes a refusal close the app instead
        AppUtils.putBooleanNow("agree_dialog", true);
        ConfigService config = ServiceLocator.getInstance().get(ConfigService.class);
        config.refresh();
        config.applyJson(new JSONObject("{\"config\":{\"p_c\":true}}"));
        ActivityController<SplashActivity> splash = launch(null);
        policyDialog().findViewById(R.id.tv_refuse).performClick();
        // With p_c set, refusing finishes the splash and starts nothing.
        assertTrue(splash.get().isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void laterLaunchesGoStraightToMainWithTheirExtras() {
        // Stored as false, as after an earlier answer, so no dialog is shown.
        AppUtils.putBooleanNow("agree_dialog", false);
        Intent intent = new Intent().putExtra("from", "notification").putExtra("notification_wifi_status", 3);
        ActivityController<SplashActivity> splash = launch(intent);

        // The main intent carries the launch's extras, in a new task that clears the old one.
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("notification", main.getStringExtra("from"));
        assertEquals(3, main.getIntExtra("notification_wifi_status", -1));
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(splash.get().isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        // the splash shown on return from the background only closes itself
        ActivityController<SplashActivity> finishOnly = launch(new Intent().putExtra("extra_splash_key", "extra_splash_finish"));
        assertTrue(finishOnly.get().isFinishing());
        assertNull(nextStarted());
    }
}
