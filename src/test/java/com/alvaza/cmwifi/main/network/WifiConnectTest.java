/*
 * Drives the Wi-Fi page of MainActivity through a WifiTestDevice that fakes the radio, the scan
 * results, the permissions and the started screens, then opens each screen with the intent the
 * page built for it. Each test follows one path: a scan row to WifiInfoActivity, then
 * WifiEditPassWordDialog, then the connect animation; a saved password that skips the dialog; or
 * the connected row's details, then WifiForgetDialog, then the system settings. The configuration
 * the app enabled is read back from the shadow WifiManager, and the stored password from
 * AppUtils.prefs.
 */
package com.alvaza.cmwifi.main.network;

import static app.wifi.WifiTestDevice.ap;
import static app.wifi.WifiTestDevice.networks;
import static app.wifi.WifiTestDevice.row;
import static app.wifi.WifiTestDevice.text;
import static app.wifi.WifiTestDevice.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import app.util.AppUtils;
import app.wifi.WifiTestDevice;

import com.alvaza.cmwifi.main.MainActivity;
import com.alvaza.cmwifi.main.anim.CourseAnimActivity;
import com.xy.xinye.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Connecting from the Wi-Fi page: a row opens the network's details, whose button asks for the
 * password (or uses the saved one); the details of the connected network and the forget dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiConnectTest {
    /**
     * A fresh fake device for each test, since JUnit builds a new instance for every test method.
     */
    private final WifiTestDevice device = new WifiTestDevice();

    /**
     * Clicks the row at the adapter position, checks that the details intent carries info_type 2
     * (the connected row sends 1), and opens WifiInfoActivity with that intent.
     */
    private WifiInfoActivity detailsOfRow(MainActivity main, int position) {
        row(main, position).performClick();
        Intent details = device.nextStarted(WifiInfoActivity.class);
        assertEquals(2, details.getIntExtra("info_type", -1));
        return device.open(WifiInfoActivity.class, details);
    }

    /**
     * The shadow records the id of the last enabled network as the pair's first element, and that
     * id looks up the stored WifiConfiguration.
     */
    private WifiConfiguration lastEnabled() {
        return shadowOf(device.wifi).getWifiConfiguration(shadowOf(device.wifi).getLastEnabledNetwork().first);
    }

    @Test
    public void aSecuredNetworkAsksForThePasswordConnectsAndSavesItOnceConnected() throws Exception {
        device.grant();
        device.disconnected(true);
        // At -40 dBm the details show a level of 100%; the connected test's -60 dBm shows as 80%.
        device.results(ap("Cafe", "[WPA2-PSK-CCMP][ESS]", -40));
        MainActivity main = device.openMain();
        until(() -> networks(main).size() == 1);

        // Row 2 is the only scanned network here; row 0 is the row the connected test clicks for
        // its state.
        WifiInfoActivity details = detailsOfRow(main, 2);
        assertEquals("Cafe", text(details.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("100%", text(details.getWindow().getDecorView(), R.id.tv_level));
        assertEquals("WPA", text(details.getWindow().getDecorView(), R.id.tv_pass_type));
        // The IP block is hidden because this network is not connected.
        assertEquals(View.GONE, details.findViewById(R.id.lin_ip).getVisibility());
        // On an unconnected network this button starts the password dialog, named with the SSID,
        // instead of forgetting.
        details.findViewById(R.id.wifi_info_tv_forget).performClick();
        Intent ask = device.nextStarted(WifiEditPassWordDialog.class);
        assertEquals("Cafe", ask.getStringExtra("wifi_name"));

        WifiEditPassWordDialog dialog = device.open(WifiEditPassWordDialog.class, ask);
        // Confirming with an empty field only shows the toast and keeps the dialog open.
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals("请输入WiFi密码", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());
        ((EditText) dialog.findViewById(R.id.et_pw)).setText("secret123");
        dialog.findViewById(R.id.tv_sure).performClick();
        Intent anim = device.nextStarted(CourseAnimActivity.class);
        // 12 is the type both connect paths pass, and from marks the details screen as the
        // starter.
        assertEquals(12, anim.getIntExtra("course_anim_type", -1));
        assertEquals("wifi_info", anim.getStringExtra("from"));
        assertTrue(dialog.isFinishing());
        // SSID and key are stored wrapped in double quotes, as WifiConfiguration expects for a
        // text SSID and passphrase.
        assertEquals("\"Cafe\"", lastEnabled().SSID);
        assertEquals("\"secret123\"", lastEnabled().preSharedKey);
        // Nothing is saved while the connection is only requested.
        assertNull(AppUtils.prefs.getString("Cafe", null));

        // Only after the fake reports authentication and connection is the password stored under
        // the bare SSID, the details screen closed and a success event logged.
        device.authenticateAndConnect("Cafe");
        assertEquals("secret123", AppUtils.prefs.getString("Cafe", null));
        assertTrue(details.isFinishing());
        assertTrue(device.events().contains("\"status\":\"success\""));
    }

    @Test
    public void theSavedPasswordConnectsWithoutAsking() throws Exception {
        device.grant();
        device.disconnected(true);
        // With the password stored in advance, the list shows the row's connect label and the
        // details button connects at once.
        AppUtils.saveWifiPassword("Cafe", "secret123");
        device.results(ap("Cafe", "[WPA2-PSK-CCMP][ESS]", -40));
        MainActivity main = device.openMain();
        until(() -> networks(main).size() == 1);
        assertEquals(View.VISIBLE, row(main, 2).findViewById(R.id.item_tv_connect).getVisibility());

        WifiInfoActivity details = detailsOfRow(main, 2);
        details.findViewById(R.id.wifi_info_tv_forget).performClick();
        // No password dialog comes in between: the next started screen is already the animation,
        // and the enabled network carries the saved key.
        Intent next = shadowOf(device.app).getNextStartedActivity();
        assertEquals(CourseAnimActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(12, next.getIntExtra("course_anim_type", -1));
        assertEquals("\"secret123\"", lastEnabled().preSharedKey);
    }

    @Test
    public void theConnectedNetworksDetailsAndTheForgetDialog() throws Exception {
        device.grant();
        device.connect("Home", -60);
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"Home\"";
        saved.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        // A saved WPA configuration for the connected SSID; the assertion shows the shadow gives
        // it id 0.
        assertEquals(0, device.wifi.addNetwork(saved));
        MainActivity main = device.openMain();

        // The connected network is row 0, and its state area opens the details with info_type 1.
        row(main, 0).findViewById(R.id.lin_state).performClick();
        Intent intent = device.nextStarted(WifiInfoActivity.class);
        assertEquals(1, intent.getIntExtra("info_type", -1));
        WifiInfoActivity details = device.open(WifiInfoActivity.class, intent);
        View screen = details.getWindow().getDecorView();
        assertEquals("Home", text(screen, R.id.tv_name));
        assertEquals("80%", text(screen, R.id.tv_level));
        assertEquals("WPA", text(screen, R.id.tv_pass_type));
        // Speed and IP come from the fake connection; only the connected kind of details shows
        // them.
        assertEquals("72Mbps", text(screen, R.id.tv_speed));
        assertEquals("192.168.1.23", text(screen, R.id.tv_ip));
        // For a connected network the same button reads as forget and opens WifiForgetDialog.
        assertEquals(details.getString(R.string.forget_password_btn), text(screen, R.id.wifi_info_tv_forget));

        details.findViewById(R.id.wifi_info_tv_forget).performClick();
        WifiForgetDialog forget = device.open(WifiForgetDialog.class, device.nextStarted(WifiForgetDialog.class));
        forget.findViewById(R.id.tv_sure).performClick();
        // Runs what the confirm posted before the settings intent is read.
        WifiTestDevice.idle();
        Intent settings = shadowOf(device.app).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.getAction());
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(forget.isFinishing());
        assertTrue(details.isFinishing());
        // The network is forgotten in the system settings, not by the app
        assertEquals(1, device.wifi.getConfiguredNetworks().size());
    }
}
