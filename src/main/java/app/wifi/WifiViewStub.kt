/*
 * An open class whose callbacks for loading, dialogs, speed, network state, connection results,
 * scans and list refresh all do nothing by default; a subclass overrides any subset of them.
 */
package app.wifi

import com.alvaza.cmwifi.bean.WifiBean

open class WifiViewStub {
    open fun loading() {}
    open fun openWifiDialog() {}


    open fun notifyNetSpeed() {}

    open fun notifyMobile() {}

    open fun notifyWifiOpen() {}

    open fun notifyWifiConnect() {}

    open fun notifyWifiLost() {}

    open fun notifyWifiUnConnect() {}

    open fun notifyWifiConnectComplete(success: Boolean) {}

    open fun scanComplete(list: List<WifiBean>, isConnected: Boolean) {}

    open fun notifyRecycleView() {}
}
