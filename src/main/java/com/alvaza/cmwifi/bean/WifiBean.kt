/*
 * Holds one row of Wi-Fi list data: state text, name, tip, icon, signal level, a type code and
 * whether it is the connected network. The scan-result constructor fills the texts from string
 * resources, or, for a connected network, from the SSID and a SuggestionPolicy check, while the
 * other constructors take every value directly.
 */
package com.alvaza.cmwifi.bean

import android.net.wifi.ScanResult
import app.ServiceLocator
import app.suggest.SuggestionPolicy
import app.util.ViewUtils
import app.util.WifiUtils
import com.xy.xinye.wifi.R
import java.io.Serializable

/**
 * Serializable so instances can travel in Intent extras and Bundles; the scan result, which is
 * not Serializable, stays behind.
 */
class WifiBean : Serializable {
    var state = ""
    var name = ""
    var level: Int? = 100
    var tip = ""
    var icon: Int? = R.drawable.icon_wifi_unconnect
    var type: Int? = null
    @Transient
    var result: ScanResult? = null
    var connected = false

    constructor() {}
    /**
     * Delegates with no scan result and connected set to false.
     */
    constructor(
        type: Int = 1,
        state: String = "",
        name: String = "",
        level: Int = 100,
        tip: String = "",
        icon: Int = R.drawable.icon_wifi_unconnect
    ) : this(type, state, name, level, tip, icon, null,false)

    constructor(
        type: Int? = 1,
        state: String = "",
        name: String = "",
        level: Int = 100,
        tip: String = "",
        icon: Int = R.drawable.icon_wifi_unconnect,
        result: ScanResult?,
        connected: Boolean = false
    ) : this() {
        this.type = type
        this.state = state
        this.name = name
        this.level = level
        this.tip = tip
        this.icon = icon
        this.result = result
        this.connected = connected
    }

    constructor(type: Int = 3, result: ScanResult, connected: Boolean = false) : this() {
        this.type = type
        this.result = result
        this.connected = connected
        if (connected) {
            state = ViewUtils.getStringRes(R.string.connected)
            var ssid = result.SSID
            // A null SSID leaves name as its empty default.
            if (ssid != null) {
                name = ssid
            }
            // When the policy answers true for 11, the tip shows a boost percentage built from the
            // pull_wifi_boost preference, so a stored 30 makes the text end in 30%.
            tip = ServiceLocator.getFactory().get(SuggestionPolicy::class.java, null).shouldSuggest(
                11
            ).let {
                if (it) {
                    "本次已为您加速" + ViewUtils.getPrefValue("pull_wifi_boost") + '%'
                } else {
                    ViewUtils.getStringRes(R.string.curr_wifi_can_boost)
                }
            }
            icon = R.drawable.icon_wifi_connect
        } else {
            state = ViewUtils.getStringRes(R.string.wifi_un_connect)
            name = ViewUtils.getStringRes(R.string.please_select_wifi)
            tip = ViewUtils.getStringRes(R.string.please_select_wifi)
            icon = R.drawable.icon_wifi_unconnect
        }
        // Runs in both branches, replacing the default of 100 with the score that WifiUtils gives
        // the scan's raw level.
        level = WifiUtils.getSignalScore(result.level)
    }


}
