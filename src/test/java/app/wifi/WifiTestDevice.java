/*
 * Stands in for the phone in the Wi-Fi tests through Robolectric's shadows. connect and
 * disconnected set the connection info, active network and Wi-Fi state, then send the sticky
 * broadcasts a real device keeps, so receivers registered later get them at once. ap and results
 * feed scans; openMain and open run an activity through setup and drain the main looper. list, row
 * and networks lay out the Wi-Fi page's RecyclerView and read its rows, authenticateAndConnect
 * plays the radio's side of a connect, and events reads the analytics log.
 */
package app.wifi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import app.PrivacyKeys;
import app.alive.EventTracker;
import app.util.AppUtils;

import com.alvaza.cmwifi.main.MainActivity;
import com.xy.xinye.wifi.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The Wi-Fi area's device for tests: the radio, the active network and the permissions set
 * through Robolectric's shadows (the sticky Wi-Fi broadcasts a device keeps included), the main
 * screen opened on it, and the rows its Wi-Fi page shows.
 */
public class WifiTestDevice {
    /**
     * The one application Robolectric builds for the running test, shared with every screen opened
     * here.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    public final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    public WifiTestDevice() {
        // Written before any screen opens, so every screen the test starts reads these flags
        // already set.
        AppUtils.putBoolean("user_agree_policy", true);
        // Keeps MainActivity from opening the speed-up animation on its own
        AppUtils.putBoolean("auto_enter_wifi_boost", true);
    }

    public void grant() {
        // Grants every permission in PrivacyKeys.VALUE_PERMISSIONS; tests take one back with
        // denyPermissions.
        shadowOf(app).grantPermissions(PrivacyKeys.VALUE_PERMISSIONS);
    }

    /** Wi-Fi on and connected to ssid: connection info, active network and the sticky broadcasts. */
    public void connect(String ssid, int rssi) throws Exception {
        // The order matters: both broadcasts read the state that connectionInfo sets.
        connectionInfo(ssid, rssi);
        wifiState();
        networkState();
    }

    /** Wi-Fi on or off and connected to nothing. */
    public void disconnected(boolean wifiOn) {
        // A shadow call, so wifiOn decides the state that wifiState broadcasts below.
        wifi.setWifiEnabled(wifiOn);
        // An empty WifiInfo, so the connection info names no network.
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
        // No active network, so networkState falls back to a disconnected Wi-Fi info.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        wifiState();
        networkState();
    }

    private void connectionInfo(String ssid, int rssi) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setRssi(rssi);
        shadowOf(info).setLinkSpeed(72);
        shadowOf(info).setNetworkId(0);
        // The address is a literal, so getByName parses it without any lookup.
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf(wifi).setConnectionInfo(info);
        // The active network is set to a connected Wi-Fi one to match the connection info above.
        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void wifiState() {
        // The state follows whatever the radio was last set to.
        app.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE,
                wifi.isWifiEnabled() ? WifiManager.WIFI_STATE_ENABLED : WifiManager.WIFI_STATE_DISABLED));
    }

    private void networkState() {
        NetworkInfo active = connectivity().getActiveNetworkInfo();
        // getActiveNetworkInfo returns null after disconnected, so a disconnected Wi-Fi info is
        // built in its place.
        NetworkInfo state = active != null ? active : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, state));
    }

    public static ScanResult ap(String ssid, String capabilities, int level) {
        // Every access point gets the same BSSID and 2412 MHz, channel 1 of the 2.4 GHz band; only
        // the name, security and signal vary.
        return ShadowScanResult.newInstance(ssid, "00:11:22:33:44:55", capabilities, level, 2412);
    }

    public void results(ScanResult... results) {
        // Copied into a new list, so the shadow holds its own list.
        shadowOf(wifi).setScanResults(new ArrayList<>(Arrays.asList(results)));
    }

    /** The radio's side of a connect: the supplicant authenticates, then the network connects as ssid. */
    public void authenticateAndConnect(String ssid) throws Exception {
        // Sends ASSOCIATING first, so the app has seen authentication begin before the network
        // reports connected.
        app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NEW_STATE, (Parcelable) SupplicantState.ASSOCIATING));
        // Delivers that broadcast before the network changes.
        idle();
        connectionInfo(ssid, -50);
        // Unlike connect, sends only the network state broadcast.
        networkState();
        idle();
    }

    public MainActivity openMain() {
        // setup drives the activity through create, start and resume until it is visible; idle
        // then runs what those steps posted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    public <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Drops started intents until one names type. Returns null when none is left, and stops early
     * at an intent without a component.
     */
    public Intent nextStarted(Class<?> type) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && intent.getComponent() != null && !intent.getComponent().getClassName().equals(type.getName()));
        return intent;
    }

    public static void idle() {
        // Runs every task due now on the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: scans run on the scheduler's worker threads. */
    public static void until(BooleanSupplier condition) {
        // Allows five seconds of wall clock, because work on other threads needs real time.
        // Between checks the loop sleeps 10 ms and idles again, and it fails with "timed out" once
        // the time runs out.
        long end = System.currentTimeMillis() + 5000;
        idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** The Wi-Fi page's list, laid out tall enough for every row to be on screen. */
    public static RecyclerView list(Activity main) {
        RecyclerView list = main.findViewById(R.id.recycle_view);
        // Measured and laid out at 1080 by 20000 px so every row binds;
        // findViewHolderForAdapterPosition returns null for a row that is not bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    public static View row(Activity main, int position) {
        // Throws NullPointerException if the position is not bound.
        return list(main).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The names of the scanned-network rows, top to bottom. */
    public static List<String> networks(Activity main) {
        RecyclerView list = list(main);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView name = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_tv_wifi_name);
            // Rows without this name view add no name.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public String events() throws Exception {
        File log = new File(app.getFilesDir(), EventTracker.logFile);
        // Returns an empty string when nothing has been logged yet.
        return log.exists() ? new String(Files.readAllBytes(log.toPath())) : "";
    }
}
