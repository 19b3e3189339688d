/*
 * Shared steps for the settings, About, feedback and web page tests. startMain runs the app from
 * the splash screen to MainActivity, then openSettingsTab moves it to the settings page; click
 * idles the main looper after each tap, so clickFor can read the intent the tap started through
 * Robolectric's started-activity queue. open checks that an intent names the expected activity
 * before building it, and assertPage builds on open to check a WebViewActivity's loaded URL and
 * title.
 */
package com.alvaza.cmwifi.main.setting;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.AppUtils;

import com.alvaza.cmwifi.SplashActivity;
import com.alvaza.cmwifi.main.MainActivity;
import com.alvaza.cmwifi.main.WebViewActivity;
import com.alvaza.cmwifi.view.MyToolbar;
import com.xy.xinye.wifi.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/** Shared steps of the settings, About, feedback and web page tests. */
public final class SettingsTestSupport {
    /**
     * The addresses the terms and privacy pages are expected to load.
     */
    public static final String TERMS_URL = "http://h5.docs.example/h5/User/app/wifi_use.html";
    public static final String PRIVACY_URL = "http://h5.docs.example/h5/Privacy/app/wifi_privacy.html";

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app from the launcher as a returning user (policy already answered): splash, then main. */
    public static MainActivity startMain() {
        // Marks the policy dialog as already answered, so the splash goes straight on to the main
        // screen.
        AppUtils.putBoolean("agree_dialog", false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The first intent the splash starts must be MainActivity.
        MainActivity main = open(MainActivity.class, next());
        // Drains whatever else has been started, so later next() calls see only intents caused by
        // the test's own clicks.
        while (next() != null) {
            // what the main screen starts by itself is not under test here
        }
        return main;
    }

    /** Taps the last bottom tab ("我的") and gives back the settings page. */
    public static View openSettingsTab(MainActivity main) {
        ViewGroup tabs = main.findViewById(R.id.tab_layout);
        // The last child of the tab layout is the settings tab.
        click(tabs.getChildAt(tabs.getChildCount() - 1));
        // The settings page is taken to be the main screen's second fragment.
        return main.getFragments().get(1).requireView();
    }

    public static void click(View view) {
        view.performClick();
        // Idling runs the work the click posted, so any started activity or toast exists before
        // the caller checks for it.
        shadowOf(getMainLooper()).idle();
    }

    /** Clicks the view with this id and gives back the intent of the activity that it started. */
    public static Intent clickFor(View root, int id) {
        click(root.findViewById(id));
        // Returns null if the click started nothing; open then fails on it.
        return next();
    }

    public static Intent next() {
        // Each started intent is taken off Robolectric's queue, so it can be read only once.
        return shadowOf(app()).getNextStartedActivity();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails on the wrong target before the activity is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the web page that the intent asks for and checks its loaded URL and title. */
    public static WebViewActivity assertPage(Intent intent, String url, int titleRes) {
        WebViewActivity web = open(WebViewActivity.class, intent);
        // Robolectric records the last URL the WebView was asked to load.
        assertEquals(url, shadowOf(web.mWebView).getLastLoadedUrl());
        assertEquals(app().getString(titleRes), title(web.webTitle));
        return web;
    }

    public static String title(MyToolbar toolbar) {
        return ((TextView) toolbar.getChildAt(1)).getText().toString();
    }

    /** A press of the hardware Back key, down and up, as the window hands it to the activity. */
    public static void pressBack(Activity activity) {
        KeyEvent.DispatcherState state = activity.getWindow().getDecorView().getKeyDispatcherState();
        // Sharing the window's dispatcher state lets the up event be matched to the down event as
        // one press, as a real Back key would be.
        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK).dispatch(activity, state, activity);
        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK).dispatch(activity, state, activity);
        // Idles so the work the key press posted runs before the caller checks.
        shadowOf(getMainLooper()).idle();
    }
}
