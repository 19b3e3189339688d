/*
 * Connects Android Wi-Fi state to WifiViewStub listeners and connects to a chosen access point.
 * startMonitoring creates the scheduler, registers a WifiStateReceiver for scan, Wi-Fi,
 * connectivity and supplicant broadcasts, and reports the current network. The state callbacks
 * store a network_state code through AppUtils and send a matching callback object through
 * notifyListeners. A connection attempt moves connectState in order: checkCredential sets 1,
 * onWifiAuthenticating moves 1 to 2, and onConnectResult acts only at 2 and ends at 3 or 4.
 * setCurrentScanResult must be called before checkCredential, which builds a configuration from
 * that result, and the ssid and password it stores are later used by onConnectResult.
 */
package app.wifi

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.ScanResult
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.text.TextUtils
import app.ServiceLocator
import app.alive.NetUtils
import app.alive.EventTracker
import app.main.MainApplication
import app.scheduler.api.MessageTask
import app.scheduler.api.ResultListener
import app.scheduler.api.TaskScheduler
import app.util.AppUtils
import app.util.WifiUtils
import cm.lib.core.im.CMObserver
import com.alvaza.cmwifi.HApplication
import com.alvaza.cmwifi.bean.WifiBean
import com.alvaza.cmwifi.main.anim.CourseAnimActivity
import kotlin.jvm.internal.Ref
import org.json.JSONException
import org.json.JSONObject

/**
 * Tracks wifi scanning, connecting and network state, and notifies listeners.
 */
class WifiConnector : CMObserver<WifiViewStub>(), WifiView {
    /**
     * Null until startMonitoring assigns it. Only startScan uses it.
     */
    private var scheduler: TaskScheduler? = null

    /**
     * Looked up once from the HApplication context. checkCredential looks up a second, local
     * manager for adding the network.
     */
    private var wifiManager: WifiManager

    /**
     * Replaced on each startMonitoring, after the previous receiver is unregistered.
     */
    private var wifiBroadcast: WifiStateReceiver? = null

    /**
     * The access point that checkCredential targets. When it is null, checkCredential builds
     * nothing and returns false.
     */
    private var scanResult: ScanResult? = null

    /**
     * Connection progress: 0 initially, 1 after checkCredential, 2 while authenticating, 3 after a
     * failed result, 4 after a success.
     */
    private var connectState = 0

    /**
     * Prevents overlapping scans in startScan until the scan request has run.
     */
    private var loading = false
    /**
     * Set by setConnectedBean and cleared by clearState. getConnectedBean substitutes an empty
     * bean while it is null.
     */
    private var wifiBean: WifiBean? = null

    init {
        val application = HApplication.instance
        wifiManager = application.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    /**
     * Callback when wifi is authenticating.
     */
    override fun onWifiAuthenticating() {
        // Only an attempt started by checkCredential advances. Authentication events at any other
        // state are ignored.
        if (connectState != 1) {
            return
        }
        connectState = 2
    }

    /**
     * Posts a list refresh to the listeners.
     */
    override fun onWifiReady() {
        // The refresh is posted through handler, so it runs after this call returns instead of
        // inside it.
        handler.post {
            notifyListeners(
                RecycleViewAction
            )
        }
    }

    /**
     * Callback when we got scan result from wifi service
     *
     * @param list Scan result collection
     * @param isConnected true when the current network is Wi-Fi
     */
    override fun onScanComplete(list: List<WifiBean>, isConnected: Boolean) {
        // Clearing the latch here lets the next startScan go ahead as soon as results arrive.
        loading = false
        notifyListeners(
            ScanCompleteAction(
                list,
                isConnected
            )
        )
    }

    /**
     * Callback when we connected to wifi
     *
     * @param success whether succeed to connect wifi
     * @param failReason  if failed to connect wifi, reason indicated cause
     */
    override fun onConnectResult(success: Boolean, failReason: String) {
        // Results with no prior checkCredential and onWifiAuthenticating are dropped. So are
        // repeated results, because the state moves to 3 or 4 below.
        if (connectState != 2) {
            return
        }
        // Wrapped in a BooleanRef because WifiConnectResultAction reads the final value from it.
        val isConnected = Ref.BooleanRef()
        isConnected.element = success
        connectState = 3
        //treat as connected when the current network type is 1 and its ssid is the target ssid
        if (!success && WifiUtils.getNetworkType() == 1 && TextUtils.equals(
                WifiUtils.getCurrentSsid(),
                ssid
            )
        ) {
            // The ssid compared is the field stored by checkCredential, not the current
            // scanResult. So a failure reported while the device already sits on that network
            // still counts as success.
            isConnected.element = true
        }
        if (isConnected.element) {
            // On success the password is saved under the target ssid, and a broadcast asks the
            // Wi-Fi info screen to close.
            connectState = 4
            AppUtils.saveWifiPassword(
                ssid,
                password
            )
            HApplication.instance.sendBroadcast(Intent("finish_wifi_info_activity"))
        }
        //report connect status
        val status = if (isConnected.element) {
            "success"
        } else {
            "failed"
        }
        // A JSONException is only printed. The event is still tracked, possibly without both
        // fields.
        val json = JSONObject()
        try {
            json.put("status", status)
            json.put("reason", failReason)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Tracked for both outcomes. failReason is sent even when status is success.
        EventTracker.track("wifi", "connect", json)
        notifyListeners(
            WifiConnectResultAction(
                isConnected
            )
        )
    }

    /**
     * Notify mobile network connected
     */
    override fun notifyMobileConnected() {
        // network_state codes written by this class: 1 Wi-Fi connected, 2 disconnected, 3 lost, 5
        // mobile.
        AppUtils.putInt("network_state", 5)
        notifyListeners(
            MobileNetworkAction
        )
    }

    /**
     * Notify wifi has connected.
     */
    override fun notifyWifiConnected() {
        AppUtils.putInt("network_state", 1)
        notifyListeners(
            WifiConnectedAction
        )
    }

    /**
     * Starts the Wi-Fi (11) or mobile (15) boost animation the first time only.
     */
    override fun autoEnterBoost(activity: Activity?) {
        // Once the flag is true this method does nothing. The flag is also set when the network
        // type is neither 1 nor 5, so in that case no animation ever starts.
        val isAutoEnterWifiBoost = AppUtils.getBoolean("auto_enter_wifi_boost", false)

        if (isAutoEnterWifiBoost) {
            return
        }
        val networkType = WifiUtils.getNetworkType()
        if (networkType == 1) {
            CourseAnimActivity.startCourseAnim(
                activity,
                11,
                "main"
            )
        }
        if (networkType == 5) {
            CourseAnimActivity.startCourseAnim(
                activity,
                15,
                "main"
            )
        }
        AppUtils.putBoolean("auto_enter_wifi_boost", true)
    }

    /**
     * Callback when wifi hs disconnected.
     */
    override fun onWifiDisconnected() {
        AppUtils.putInt("network_state", 2)
        notifyListeners(
            WifiUnConnectAction
        )
    }

    /**
     * Notify wifi is lost.
     */
    override fun onWifiLost() {
        AppUtils.putInt("network_state", 3)
        notifyListeners(
            WifiLostAction
        )
    }

    /**
     * Schedules a Wi-Fi scan unless one is still pending.
     */
    override fun startScan(context: Context?) {
        // The latch is cleared by onScanComplete or by the task's onDone, whichever runs first.
        if (loading) {
            return
        }
        loading = true
        // Scanning is scheduled only after startMonitoring() has assigned scheduler; LoadingAction
        // is sent either way.
        scheduler?.schedule(object : MessageTask() {
            // Runs on the scheduler. startScan only asks the system to scan, and the results
            // arrive later.
            override fun onRun() {
                if (wifiManager != null) {
                    wifiManager.startScan()
                }
            }

            // The results may never come (a denied scan), so the latch ends with the request.
            override fun onDone() {
                loading = false
            }
        })
        notifyListeners(
            LoadingAction
        )
    }

    /**
     * Creates the task scheduler, re-registers the wifi state receiver and reports the current network state.
     */
    override fun startMonitoring() {
        // A new scheduler instance is requested on every call.
        scheduler =
            ServiceLocator.getInstance().createInstance(
                TaskScheduler::class.java
            )
        MainApplication.instance.unregisterReceiver(wifiBroadcast)
        wifiBroadcast = WifiStateReceiver();
        // Registration failures are swallowed. The network state is still reported below.
        try {
            val intentFilter = IntentFilter()
            intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
            intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
            MainApplication.instance.registerReceiver(
                wifiBroadcast,
                intentFilter
            )
        } catch (e: Exception) {

        }

        // Network type 1 is reported as connected. Otherwise, an enabled Wi-Fi radio reports
        // disconnected (state 2), and a disabled one reports lost (state 3).
        if (NetUtils.getNetworkType(
                MainApplication.instance
            ) != 1
        ) {
            if (WifiUtils.isWifiEnabled()) {
                onWifiDisconnected()
            } else {
                AppUtils.putInt("network_state", 3)
                notifyListeners(
                    WifiLostAction
                )
            }
        } else {
            // Repeats the steps of notifyWifiConnected directly.
            AppUtils.putInt("network_state", 1)
            notifyListeners(
                WifiConnectedAction
            )
        }
    }

    override fun getConnectedBean(): WifiBean {
        // Never returns null. Callers get a fresh empty WifiBean when nothing is connected.
        return if (wifiBean != null) wifiBean!! else WifiBean()
    }

    /**
     * Callback when refresh the data to network
     */
    override fun refresh() {
        // Posted through handler, like onWifiReady.
        handler.post {
            notifyListeners(
                NetSpeedAction
            )
        }
    }


    @SuppressLint("MissingPermission")
    override fun checkCredential(password: String?): Boolean {
        // Set even when scanResult is null, so a later onWifiAuthenticating still advances the
        // state.
        connectState = 1
        ssid = scanResult?.SSID ?: ""
        this.password = password
        val securityType =
            if (scanResult != null) WifiUtils.getSecurityType(scanResult!!) else "no_pass"
        val ssid = if (scanResult != null) scanResult!!.SSID else null
        var wifiConfiguration: WifiConfiguration? = null
        if (scanResult != null && ssid != null) {
            val newConfiguration = WifiConfiguration()
            newConfiguration.allowedAuthAlgorithms.clear()
            newConfiguration.allowedGroupCiphers.clear()
            newConfiguration.allowedKeyManagement.clear()
            newConfiguration.allowedPairwiseCiphers.clear()
            newConfiguration.allowedProtocols.clear()
            // WifiConfiguration expects a quoted SSID, for example Home becomes "Home".
            newConfiguration.SSID = "\"$ssid\""
            if (securityType === "no_pass") {
                // Key management index 0 is WifiConfiguration.KeyMgmt.NONE, an open network.
                newConfiguration.allowedKeyManagement.set(0)
            }
            if (securityType === "WEP") {
                // The WEP key also goes in quoted, the form the framework reads as an ASCII key.
                newConfiguration.wepKeys[0] = "\"$password\""
                newConfiguration.hiddenSSID = true
                newConfiguration.allowedAuthAlgorithms.set(0)
                newConfiguration.allowedGroupCiphers.set(3)
                newConfiguration.allowedGroupCiphers.set(2)
                newConfiguration.allowedGroupCiphers.set(0)
                newConfiguration.allowedGroupCiphers.set(1)
                newConfiguration.allowedKeyManagement.set(0)
                newConfiguration.wepTxKeyIndex = 0
            }
            if (securityType === "WPA") {
                // Index 1 of allowedKeyManagement, set below, is
                // WifiConfiguration.KeyMgmt.WPA_PSK, and the quoted preSharedKey is the
                // passphrase.
                newConfiguration.preSharedKey = "\"$password\""
                newConfiguration.hiddenSSID = true
                newConfiguration.allowedAuthAlgorithms.set(0)
                newConfiguration.allowedGroupCiphers.set(2)
                newConfiguration.allowedGroupCiphers.set(3)
                newConfiguration.allowedKeyManagement.set(1)
                newConfiguration.allowedPairwiseCiphers.set(1)
                newConfiguration.allowedPairwiseCiphers.set(2)
                newConfiguration.status = 2
            }
            wifiConfiguration = newConfiguration
        }
        if (wifiConfiguration != null) {
            val application = HApplication.instance
            val wifiManager =
                application!!.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            var enabled: Boolean
            if (wifiManager != null) {
                // A newly built configuration keeps the default networkId of -1, so the addNetwork
                // branch is the one taken here.
                val networkId = wifiConfiguration.networkId
                if (networkId != -1) {
                    enabled = wifiManager.enableNetwork(networkId, true)
                } else {
                    // addNetwork returns -1 when the system rejects the configuration.
                    val newNetworkId = wifiManager.addNetwork(wifiConfiguration)
                    if (newNetworkId != -1) {
                        enabled = wifiManager.enableNetwork(newNetworkId, true)
                    } else {
                        wifiManager.removeNetwork(wifiConfiguration.networkId)
                        enabled = false
                    }
                }
            } else {
                enabled = false
            }
            // Fallback when enabling fails: look for a saved network with the same SSID and enable
            // that one instead.
            if (!enabled) {
                val configuredNetworks = this.wifiManager.getConfiguredNetworks()
                val iterator: Iterator<*> = configuredNetworks.iterator()
                var found = false
                var wifiConfig: WifiConfiguration? = null
                // Keep the configuration only if exactly one saved network matches the ssid
                loop1@ while (true) {
                    if (iterator.hasNext()) {
                        val next = iterator.next() as WifiConfiguration
                        // Saved SSIDs are stored quoted, so the quotes are stripped before
                        // comparing with the raw scan SSID.
                        if (next.SSID.replace(
                                "\"",
                                ""
                            ) == scanResult?.SSID
                        ) {
                            if (!found) {
                                wifiConfig = next
                                found = true
                                continue
                            }
                        } else {
                            continue
                        }
                        found = false
                        wifiConfig = null
                        break@loop1
                    }
                    break
                }
                // Example: one saved "Home" entry means it gets enabled. No entry, or two entries,
                // leaves wifiConfig null, which clears the preference and returns false.
                if (wifiConfig != null) {

                    enabled = this.wifiManager.enableNetwork(wifiConfig.networkId, true)
                    if (!enabled) {
                        // The preference keyed by the SSID is removed whenever the fallback also
                        // fails.
                        AppUtils.preferences
                            .edit()
                            .remove(scanResult?.SSID)
                            .apply()
                    }
                    return enabled
                }
                AppUtils.preferences.edit().remove(scanResult?.SSID).apply()
                return false
            }
            // True here means enableNetwork accepted the new network.
            return true
        }
        // Reached only when scanResult is null.
        return false
    }

    override fun clearState() {
        wifiBean = null
    }

    override fun setConnectedBean(bean: WifiBean) {
        this.wifiBean = bean
    }

    override fun getCurrentScanResult(): ScanResult? {
        return scanResult
    }


    /**
     * Must be called before checkCredential, which reads this result for the SSID and security
     * type.
     */
    override fun setCurrentScanResult(result: ScanResult?) {
        this.scanResult = result
    }

    /**
     * Reads result.element when it is delivered, giving the final outcome decided in
     * onConnectResult.
     */
    class WifiConnectResultAction(private val result: Ref.BooleanRef) :
        ResultListener.Callback<WifiViewStub> {
        override fun onResult(resultListener: WifiViewStub) {
            resultListener.notifyWifiConnectComplete(result.element)
        }
    }

    object WifiConnectedAction : ResultListener.Callback<WifiViewStub> {
        override fun onResult(resultListener: WifiViewStub) {
            resultListener.notifyWifiConnect()
        }
    }

    object WifiUnConnectAction : ResultListener.Callback<WifiViewStub> {
        override fun onResult(resultListener: WifiViewStub) {
            resultListener.notifyWifiUnConnect()
        }
    }

    object WifiLostAction : ResultListener.Callback<WifiViewStub> {
        override fun onResult(resultListener: WifiViewStub) {
            resultListener.notifyWifiLost()
        }
    }

    /**
     * Carries the scan list and the isConnected flag unchanged from onScanComplete to each
     * listener.
     */
    class ScanCompleteAction(
        private val list: List<WifiBean>,
        private val isConnected: Boolean
    ) : ResultListener.Callback<WifiViewStub> {
        override fun onResult(o: WifiViewStub) {
            o.scanComplete(list, isConnected)
        }
    }

    object NetSpeedAction : ResultListener.Callback<WifiViewStub> {
        override fun onResult(resultListener: WifiViewStub) {
            resultListener.notifyNetSpeed()
        }
    }

    /**
     * Sent by startScan even when no scan was scheduled.
     */
    object LoadingAction : ResultListener.Callback<WifiViewStub> {
        override fun onResult(resultListener: WifiViewStub) {
            resultListener.loading()
        }
    }

    object MobileNetworkAction : ResultListener.Callback<WifiViewStub> {
        override fun onResult(resultListener: WifiViewStub) {
            resultListener.notifyMobile()
        }
    }

    object RecycleViewAction : ResultListener.Callback<WifiViewStub> {
        override fun onResult(resultListener: WifiViewStub) {
            resultListener.notifyRecycleView()
        }
    }


    /**
     * The target SSID stored by checkCredential. It is empty when scanResult was null.
     * onConnectResult compares it with the current SSID and saves the password under it.
     */
    private var ssid = ""

    /**
     * The password from the last checkCredential, saved by onConnectResult only on success.
     */
    private var password: String? = ""
}
