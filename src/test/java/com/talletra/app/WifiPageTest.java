/*
 * Drives the main screen through Robolectric against a WifiTestDevice, a fresh one for each test
 * because JUnit makes a new instance per method. Each test sets the device up first and only then
 * calls openMain, so the page starts from that state. The list fills after the page opens, so
 * tests wait with until before asserting, and they move the main looper on with idleFor where the
 * page acts after a delay. row reads list positions, not scan entries: 0 is the connected head, 1
 * is the tools row, and 2 holds the open-Wi-Fi button when Wi-Fi is off.
 */
package com.talletra.app;

import static app.wifi.WifiTestDevice.ap;
import static app.wifi.WifiTestDevice.networks;
import static app.wifi.WifiTestDevice.row;
import static app.wifi.WifiTestDevice.text;
import static app.wifi.WifiTestDevice.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import app.PrivacyKeys;
import app.wifi.WifiTestDevice;

import cm.logic.tool.PermissionDialog;

import com.alvaza.cmwifi.main.MainActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.xy.xinye.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * The Wi-Fi page, tab 0 of the main screen: the scan list, pull to refresh, the "turn Wi-Fi on"
 * row, the permission path and the head row's speed labels.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiPageTest {
    private final WifiTestDevice device = new WifiTestDevice();

    /**
     * Worked case: the connected Home (-45) stays out of the list, and the empty SSID is dropped
     * even though it is strongest at -30. Cafe, seen twice (-72 and -60), shows once, and the rest
     * sort by signal: Shop -50, then Cafe, then Bar -80. Either Cafe reading would sort into the
     * same place, so which one survives is not checked.
     */
    @Test
    public void scanListShowsEachNetworkOnceStrongestFirstUnderTheConnectedHead() throws Exception {
        device.grant();
        device.connect("Home", -45);
        device.results(ap("Home", "[WPA2-PSK-CCMP][ESS]", -45), ap("Cafe", "[WPA2-PSK-CCMP][ESS]", -72),
                ap("Bar", "[ESS]", -80), ap("Cafe", "[WPA2-PSK-CCMP][ESS]", -60), ap("", "[ESS]", -30),
                ap("Shop", "[ESS]", -50));
        MainActivity main = device.openMain();
        until(() -> networks(main).size() == 3);

        assertEquals(Arrays.asList("Shop", "Cafe", "Bar"), networks(main));
        View head = row(main, 0);
        assertEquals("Home", text(head, R.id.tv_wifi_name));
        assertEquals("已连接", text(head, R.id.item_tv_wifi_state));
        View tools = row(main, 1);
        assertEquals(View.VISIBLE, tools.findViewById(R.id.item_lin_network).getVisibility());
        assertEquals(main.getString(R.string.item_wifi_top_anti_rubbing_net), text(tools, R.id.item_tv_network_check));
    }

    /**
     * Here grant comes only after the agree click, so the page opens without the permissions and
     * the list must stay empty until the request result arrives.
     */
    @Test
    public void withoutPermissionTheDialogAsksAndTheListComesOnceGranted() throws Exception {
        device.connect("Home", -45);
        device.results(ap("Cafe", "[WPA2-PSK-CCMP][ESS]", -60));
        MainActivity main = device.openMain();
        PermissionDialog dialog = (PermissionDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(Collections.emptyList(), networks(main));

        // A scan the system makes meanwhile only brings the tip
        device.app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        WifiTestDevice.idle();
        assertEquals(main.getString(R.string.permission_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), networks(main));

        dialog.findViewById(R.id.tv_agree).performClick();
        WifiTestDevice.idle();
        // Robolectric records the runtime request on the activity's shadow instead of showing a
        // system prompt, so the test answers it by hand below.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(PrivacyKeys.VALUE_PERMISSIONS), Arrays.asList(request.requestedPermissions));
        // The device is granted before the result is delivered so that it agrees with that result;
        // the four zeros are PackageManager.PERMISSION_GRANTED, one for each permission the
        // request is expected to carry.
        device.grant();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0, 0, 0});
        until(() -> networks(main).size() == 1);
        assertEquals("Cafe", networks(main).get(0));
    }

    /**
     * The results change after the first list shows, so only a real rescan brings in Shop (-40),
     * which then sorts ahead of Cafe (-60).
     */
    @Test
    public void pullToRefreshRescansAndFinishes() throws Exception {
        device.grant();
        device.connect("Home", -45);
        device.results(ap("Cafe", "[ESS]", -60));
        MainActivity main = device.openMain();
        until(() -> networks(main).size() == 1);

        device.results(ap("Cafe", "[ESS]", -60), ap("Shop", "[ESS]", -40));
        SmartRefreshLayout refresh = main.findViewById(R.id.smart_layout);
        refresh.autoRefresh();
        // autoRefresh starts the pull in code; one second of looper time runs the pull and the
        // rescan it triggers.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        until(() -> networks(main).size() == 2);
        assertEquals(Arrays.asList("Shop", "Cafe"), networks(main));
        // Reaching None after a further second shows the layout finished rather than being left
        // refreshing.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(RefreshState.None, refresh.getState());
    }

    @Test
    public void pullToRefreshWithWifiOffTipsAndFinishes() {
        device.grant();
        device.disconnected(false);
        MainActivity main = device.openMain();
        SmartRefreshLayout refresh = main.findViewById(R.id.smart_layout);
        refresh.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(main.getString(R.string.plase_open_connect_wifi), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(RefreshState.None, refresh.getState());
    }

    @Test
    public void wifiOffShowsTheOpenRowWhoseButtonTurnsWifiOn() throws Exception {
        device.grant();
        device.disconnected(false);
        MainActivity main = device.openMain();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        View head = row(main, 0);
        assertEquals("未连接", text(head, R.id.item_tv_wifi_state));
        assertEquals("--", text(head, R.id.tv_wifi_name));
        View open = row(main, 2).findViewById(R.id.tv_open_wifi);
        open.performClick();
        assertTrue(device.wifi.isWifiEnabled());
        // The expected fragment is in the compact form that org.json writes, with no space after
        // the colon.
        assertTrue(device.events().contains("\"action\":\"wifi_open\""));
    }

    /**
     * Worked case: both counters start at 1000, so after one second the deltas are 2048 bytes
     * received and 512 sent. These show as 2048/1024 = 2.00KB/s and 512B/s, since values under
     * 1024 stay in whole bytes. Then 3 * 1024 * 1024 more bytes arrive and nothing is sent, which
     * gives 3.00MB/s and 0B/s.
     */
    @Test
    public void headSpeedLabelsFollowTheTrafficEachSecond() throws Exception {
        device.grant();
        device.connect("Home", -45);
        // Set before openMain so the page's first reading is 1000, and the first interval counts
        // only the 2048 and 512 added after it, not the starting 1000.
        ShadowTrafficStats.setTotalRxBytes(1000);
        ShadowTrafficStats.setTotalTxBytes(1000);
        MainActivity main = device.openMain();

        ShadowTrafficStats.setTotalRxBytes(1000 + 2048);
        ShadowTrafficStats.setTotalTxBytes(1000 + 512);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("2.00KB/s", text(row(main, 0), R.id.tv_download_speed));
        assertEquals("512B/s", text(row(main, 0), R.id.tv_upload_speed));

        ShadowTrafficStats.setTotalRxBytes(1000 + 2048 + 3 * 1024 * 1024);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("3.00MB/s", text(row(main, 0), R.id.tv_download_speed));
        assertEquals("0B/s", text(row(main, 0), R.id.tv_upload_speed));
    }
}
