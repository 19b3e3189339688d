/*
 * Works out the security type of the connected network, but only when fine location permission is
 * among the granted ones. It writes "WPA", "WEP" or "no_pass" into the shared result reference and
 * otherwise leaves that reference untouched. A configured network matches when its SSID, with
 * quotes removed, and its network id both equal the connection's.
 */
package app.wifi.home

import android.Manifest
import android.content.Context
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import app.main.MainApplication
import kotlin.jvm.internal.Ref.ObjectRef

class WifiSecurityResolver(private val result: ObjectRef<String>) : (List<String>) -> Unit {
    override fun invoke(p1: List<String>) {
        if (p1.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            val wifiManager: WifiManager = (MainApplication.instance.applicationContext
                    .getSystemService(Context.WIFI_SERVICE)
                    as WifiManager)
            val wifiInfo = wifiManager.connectionInfo
            val netWorkList = wifiManager.configuredNetworks ?: mutableListOf()
            // Stays "WPA" when no configured network matches the connection.
            var security = "WPA"
            for (config in netWorkList) {
                // a configured network without an SSID is skipped
                val configName = config.SSID?.replace("\"", "") ?: continue
                // Quotes are stripped from both sides, so "\"Home\"" matches "Home".
                if (wifiInfo?.ssid.toString().replace("\"", "") == configName
                        && wifiInfo != null && wifiInfo.networkId == config.networkId) {
                    security = when {
                        // Key-management flags are checked first, so a network with WPA_PSK set
                        // and a WEP key reports "WPA".
                        config.allowedKeyManagement[WifiConfiguration.KeyMgmt.WPA_PSK]
                                || config.allowedKeyManagement[WifiConfiguration.KeyMgmt.WPA_EAP]
                                || config.allowedKeyManagement[WifiConfiguration.KeyMgmt.IEEE8021X] -> "WPA"
                        config.wepKeys[0] != null -> "WEP"
                        else -> "no_pass"
                    }
                }
            }
            result.element = security
        }
    }
}
