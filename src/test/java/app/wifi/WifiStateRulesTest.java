/*
 * Robolectric tests of the Wi-Fi page's rules, driven through WifiTestDevice. The device sets the
 * radio state, scan results and permissions and opens MainActivity; the tests then read the page's
 * rows or call the WifiView from the ServiceLocator directly. Configurations that checkCredential
 * enables are read back from the shadow WifiManager, and stored passwords are read from
 * AppUtils.prefs by SSID. Scans finish on worker threads, so list checks wait with until rather
 * than a single idle.
 */
package app.wifi;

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

import android.Manifest;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.ServiceLocator;
import app.util.AppUtils;

import com.alvaza.cmwifi.bean.WifiBean;
import com.alvaza.cmwifi.main.MainActivity;
import com.talletra.app.WifiFragment;
import com.xy.xinye.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/**
 * The rules under the Wi-Fi page: one state receiver, the scan latch, the scan broadcast without
 * results, the configuration each security type gets, and when a connection counts.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiStateRulesTest {
    /**
     * A new device per test; its constructor also stores the preference flags that every screen
     * reads.
     */
    private final WifiTestDevice device = new WifiTestDevice();

    private WifiView wifiView() {
        return ServiceLocator.getInstance().get(WifiView.class);
    }

    /**
     * The configuration behind the network id most recently enabled, which is what the last
     * checkCredential handed to the radio.
     */
    private WifiConfiguration lastEnabled() {
        return shadowOf(device.wifi).getWifiConfiguration(shadowOf(device.wifi).getLastEnabledNetwork().first);
    }

    @Test
    public void theStateReceiverStaysRegisteredOnceWhenThePageOpensAgain() throws Exception {
        device.grant();
        // Connecting before the page opens leaves the sticky broadcasts in place, so the receiver
        // gets them as soon as it registers.
        device.connect("Home", -45);
        device.openMain();
        // A second MainActivity on the same application; the count below must still be one
        // receiver.
        device.openMain();
        long receivers = shadowOf(device.app).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.broadcastReceiver instanceof WifiStateReceiver).count();
        assertEquals(1, receivers);
    }

    @Test
    public void aScanRefusedOnArrivalDoesNotStopTheNextScan() throws Exception {
        device.grant();
        device.connect("Home", -45);
        device.results(ap("Cafe", "[ESS]", -60));
        MainActivity main = device.openMain();
        until(() -> networks(main).size() == 1);
        WifiFragment page = (WifiFragment) main.getFragments().get(0);

        device.results(ap("Cafe", "[ESS]", -60), ap("Shop", "[ESS]", -40));
        // The scan starts while permission is still granted, and the denial lands before its
        // results are read. The page must show the permission tip and keep the old single row.
        page.scan();
        shadowOf(device.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        until(() -> main.getString(R.string.permission_tip).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Collections.singletonList("Cafe"), networks(main));

        // With permission back, a second scan must run and refresh the list, which shows the
        // refused scan left no latch set.
        device.grant();
        page.scan();
        until(() -> networks(main).size() == 2);
        // The stronger Shop at -40 is listed above Cafe at -60.
        assertEquals(Arrays.asList("Shop", "Cafe"), networks(main));
    }

    @Test
    public void aScanBroadcastWithoutResultsLeavesOnlyTheHeadAndTools() throws Exception {
        device.grant();
        device.connect("Home", -45);
        MainActivity main = device.openMain();
        // No results were set, so the broadcast brings an empty scan.
        device.app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        WifiTestDevice.idle();
        // Two items: the connected head row and the tools row, with no network rows.
        assertEquals(2, WifiTestDevice.list(main).getAdapter().getItemCount());
        assertEquals("Home", text(row(main, 0), R.id.tv_wifi_name));
    }

    @Test
    public void eachSecurityTypeGetsItsConfiguration() {
        wifiView().setCurrentScanResult(ap("Old", "[WEP][ESS]", -50));
        assertTrue(wifiView().checkCredential("abcde"));
        // The WEP key is stored quoted in slot 0, with no pre-shared key.
        assertEquals("\"abcde\"", lastEnabled().wepKeys[0]);
        assertNull(lastEnabled().preSharedKey);

        wifiView().setCurrentScanResult(ap("Free", "[ESS]", -50));
        assertTrue(wifiView().checkCredential("any"));
        // An open network gets the quoted SSID and key management NONE.
        assertEquals("\"Free\"", lastEnabled().SSID);
        assertTrue(lastEnabled().allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertNull(lastEnabled().preSharedKey);

        // WPA alone and WPA3 (SAE) take the password as the pre-shared key, as WPA2 does
        for (String capabilities : new String[]{"[WPA-PSK-TKIP][ESS]", "[RSN-SAE-CCMP][ESS]"}) {
            wifiView().setCurrentScanResult(ap("Lab", capabilities, -50));
            assertTrue(wifiView().checkCredential("secret1"));
            // The capabilities string is the failure message, so a failure names the case that
            // broke.
            assertEquals(capabilities, "\"secret1\"", lastEnabled().preSharedKey);
        }

        // Nothing chosen to connect to
        wifiView().setCurrentScanResult(null);
        assertFalse(wifiView().checkCredential("any"));
    }

    @Test
    public void aScannedNetworksBeanTravelsInABundle() {
        Bundle bundle = new Bundle();
        // Writing the bundle into a Parcel and reading it back forces the bean through real
        // serialisation; setDataPosition(0) rewinds before the read.
        bundle.putSerializable("bean", new WifiBean(3, ap("Cafe", "[ESS]", -60), false));
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(bundle);
        parcel.setDataPosition(0);
        WifiBean bean = (WifiBean) parcel.readBundle(WifiBean.class.getClassLoader()).getSerializable("bean");
        // Expects level 80 for the -60 dBm scan once the bean is read back.
        assertEquals(80, (int) bean.getLevel());
    }

    @Test
    public void aRefusedAddFallsBackToTheOneSavedNetworkElseForgetsThePassword() {
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"Cafe\"";
        // Added before the failure is armed, so Cafe has a saved configuration with a real id.
        int savedId = device.wifi.addNetwork(saved);
        // From here on, addNetwork fails.
        shadowOf(device.wifi).setAddNetworkFailure();
        AppUtils.saveWifiPassword("Cafe", "old");
        AppUtils.saveWifiPassword("Shop", "old");

        wifiView().setCurrentScanResult(ap("Cafe", "[WPA2-PSK-CCMP][ESS]", -50));
        assertTrue(wifiView().checkCredential("secret"));
        // The refused add falls back to the saved Cafe id and keeps Cafe's stored password.
        assertEquals(savedId, (int) shadowOf(device.wifi).getLastEnabledNetwork().first);
        assertEquals("old", AppUtils.prefs.getString("Cafe", null));

        wifiView().setCurrentScanResult(ap("Shop", "[WPA2-PSK-CCMP][ESS]", -50));
        // Shop has no saved configuration, so the connect fails and its stored password is
        // removed.
        assertFalse(wifiView().checkCredential("secret"));
        assertNull(AppUtils.prefs.getString("Shop", null));
    }

    @Test
    public void aConnectionCountsOnlyAfterAuthenticating() throws Exception {
        device.grant();
        // The radio is on with nothing connected, so the page opens in the disconnected state.
        device.disconnected(true);
        device.openMain();
        wifiView().setCurrentScanResult(ap("Cafe", "[WPA2-PSK-CCMP][ESS]", -50));

        // Wrong password: the supplicant drops with an error
        wifiView().checkCredential("wrong");
        // The supplicant associates, then drops with an authentication error. The page must store
        // no password and must log a failed event with the wrong-password reason.
        device.app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NEW_STATE, (Parcelable) SupplicantState.ASSOCIATING));
        device.app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NEW_STATE, (Parcelable) SupplicantState.DISCONNECTED)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
        WifiTestDevice.idle();
        assertNull(AppUtils.prefs.getString("Cafe", null));
        assertTrue(device.events().contains("\"status\":\"failed\",\"reason\":\"密码错误\""));

        // A connection reported before any authentication is not this connect's result
        wifiView().checkCredential("secret");
        // The network connects as Cafe with no supplicant broadcast after this checkCredential, so
        // the password must still not be stored.
        device.connect("Cafe", -50);
        WifiTestDevice.idle();
        assertNull(AppUtils.prefs.getString("Cafe", null));
    }
}
