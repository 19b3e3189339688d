/*
 * On the forget button, logs a click event and opens the forget-network dialog over the Wi-Fi info
 * screen.
 */
package app.wifi.home

import android.content.Intent
import android.view.View
import app.alive.EventJson
import app.alive.EventTracker
import com.alvaza.cmwifi.main.network.WifiForgetDialog
import com.alvaza.cmwifi.main.network.WifiInfoActivity
import org.json.JSONObject

class ForgetClickListener(private val activity: WifiInfoActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val json = JSONObject()
        EventJson.put(json, "type", "forget")
        EventTracker.track("details", "click", json)
        activity.startActivity(Intent(activity, WifiForgetDialog::class.java))
        // Passing 0, 0 turns off the transition animation, so the dialog appears at once.
        activity.overridePendingTransition(0, 0)
    }

}
