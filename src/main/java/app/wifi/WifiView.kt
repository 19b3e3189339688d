/*
 * Declares the service that WifiStateReceiver reports to, with scan, connection, authentication
 * and network-state callbacks, plus starting scans, monitoring, checking credentials and holding
 * the current scan result and connected bean.
 */
package app.wifi

import app.scheduler.api.ResultListener
import app.scheduler.api.ServiceMarker
import android.app.Activity
import android.content.Context
import android.net.wifi.ScanResult
import com.alvaza.cmwifi.bean.WifiBean

interface WifiView : ServiceMarker, ResultListener<WifiViewStub> {
    fun autoEnterBoost(activity: Activity?)

    fun startScan(context: Context?)

    fun notifyWifiConnected()

    fun onWifiAuthenticating()

    /**
     * Stores the scan entry matching the current SSID, which is then removed from the list passed
     * to onScanComplete.
     */
    fun setConnectedBean(bean: WifiBean)

    fun notifyMobileConnected()

    fun onWifiDisconnected()

    /**
     * From the receiver, reason is empty on success, and on failure it holds either the
     * password-error text or nothing.
     */
    fun onConnectResult(success: Boolean, reason: String)

    fun onWifiLost()

    fun clearState()

    fun startMonitoring()

    fun onScanComplete(wifiList: List<WifiBean>, isConnected: Boolean)

    fun refresh()

    fun checkCredential(credential: String?): Boolean

    fun onWifiReady()

    fun getCurrentScanResult(): ScanResult?

    fun getConnectedBean(): WifiBean?

    fun setCurrentScanResult(scanResult: ScanResult?)

}
