/*
 * Reads Wi-Fi state from WifiManager and NetUtils and turns it into display data.
 * getCurrentWifiBean passes the NetUtils network type to buildWifiBean. In the connected case
 * buildWifiBean reads getCurrentSsid; otherwise it uses isWifiEnabled to choose between the
 * disconnected and switched-off texts. The remaining functions map signal strength, network type
 * and scan capabilities to scores, codes and labels, and enableWifi turns the radio on.
 */
package app.util

import android.content.Context
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import app.alive.NetUtils
import app.ServiceLocator
import app.main.MainApplication
import app.suggest.SuggestionPolicy
import com.alvaza.cmwifi.HApplication
import com.alvaza.cmwifi.bean.WifiBean
import com.xy.xinye.wifi.R
import kotlin.random.Random

object WifiUtils {

    fun isWifiEnabled(): Boolean {
            val wifiManager = HApplication.getInstance().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE) as WifiManager
            return wifiManager.isWifiEnabled
        }

    fun getCurrentSsid(): String {
            val context = MainApplication.getInstance().getApplicationContext()
            val wm: WifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // Any state other than enabled, including enabling, yields an empty SSID.
            if (wm.wifiState != WifiManager.WIFI_STATE_ENABLED) {
                return ""
            }
            val info: WifiInfo? = wm.connectionInfo
            // The system reports the SSID wrapped in double quotes, so they are stripped here.
            var ssid: String? = info?.ssid?.replace("\"", "")
            val rssi: Int? = info?.rssi
            // The placeholder "<unknown ssid>" or an RSSI of -127 is treated as no real connection
            // and gives an empty string.
            if (ssid == null || ssid == "<unknown ssid>" ||
                    rssi != null && rssi == -127) {
                ssid = ""
            }
            return ssid
        }

    // 获取当前的wifi
    fun getCurrentWifiBean(): WifiBean {
            val context: Context = MainApplication.getInstance()
            return buildWifiBean(NetUtils.getNetworkType(context))
        }

    fun buildWifiBean(type: Int): WifiBean {
        val ssid: String
        val state: String
        val tip: String
        val iconId: Int

        when (type) {
            // Type 1 is the connected case; every other type falls to the enabled or switched-off
            // texts.
            1 -> {
                state = "已连接"
                iconId = R.drawable.icon_wifi_connect
                ssid = getCurrentSsid()
                val suggestionPolicy: SuggestionPolicy = ServiceLocator
                        .getInstance()
                        .getInstance(SuggestionPolicy::class.java, null)
                // Random.nextInt(2) gives 0 or 1, so the tip reads 40% or 50%.
                tip = if (suggestionPolicy.shouldSuggest(11)) {
                    "本次已为您加速" + ((Random.nextInt(2) + 4) * 10) + '%'
                } else {
                    "当前Wi-Fi可加速"
                }
            }
            else -> if (isWifiEnabled()) {
                state = "未连接"
                ssid = "请选择一个WIFI连接"
                iconId = R.drawable.icon_wifi_unconnect
                tip = "请选择一个WIFI连接"
            } else {
                state = "WiFi已关闭"
                ssid = "请打开WiFi开关，获取更多免费WiFi"
                iconId = R.drawable.icon_wifi_lost
                tip = "请选择一个WIFI连接"
            }
        }

        return WifiBean(1, state, ssid, 0, tip, iconId)
    }

    fun getSignalScore(signal: Int): Int {
        return when {
            // -50 to 0 scores 100, -69 to -51 scores 80, -70 and below scores 30. Positive values
            // fall through to 0.
            signal in 0 downTo -50 -> {
                100
            }
            signal < -50 && signal > -70 -> {
                80
            }
            signal <= -70 -> {
                30
            }
            else -> 0
        }
    }

    fun getNetworkType(): Int {
        val context = MainApplication.getInstance()
        val type = NetUtils.getNetworkType(context)
        // NetUtils type 1 stays 1, and types 2, 3 and 4 become 5; any other type becomes 3 with
        // Wi-Fi off and 2 with it on.
        return when (type) {
            1 -> 1
            2, 3, 4 -> 5
            else -> if (!isWifiEnabled()) {
                3
            } else {
                2
            }
        }
    }

    /**
     * 返回wifi类型
     */
    fun getSecurityType(result: ScanResult): String {
        val cap: String? = result.capabilities
        // Capabilities with a pre-shared key (WPA-PSK, WPA2-PSK) or SAE (WPA3) count as WPA, then
        // WEP; anything else is open.
        return when {
            cap != null && (cap.contains("PSK") || cap.contains("SAE")) -> "WPA"
            cap != null && cap.contains("WEP") -> "WEP"
            else -> "no_pass"
        }
    }

    fun enableWifi(): Boolean {
        val context = HApplication.getInstance().applicationContext
        val wifiManager: WifiManager = context.getSystemService(Context.WIFI_SERVICE)
                as WifiManager? ?: return true
        wifiManager.isWifiEnabled = true
        return true
    }
}
