/*
 * Handles the connect button for a scanned network. It logs the click, then uses a password saved
 * under the network's SSID if there is one, or otherwise opens the password-entry screen.
 */
package app.wifi.home

import android.app.Activity
import android.content.Intent
import android.net.wifi.ScanResult
import android.text.TextUtils
import android.view.View
import app.alive.EventJson
import app.alive.EventTracker
import app.wifi.WifiView
import com.alvaza.cmwifi.main.anim.CourseAnimActivity
import com.alvaza.cmwifi.main.network.WifiEditPassWordDialog
import common.CommonUtils
import org.json.JSONObject

class ConnectClickListener(private val scanResult: ScanResult?, private val presenter: WifiView) : View.OnClickListener {
    override fun onClick(v: View) {
        val json = JSONObject()
        EventJson.put(json, "type", "connect")
        EventTracker.track("details", "click", json)
        val name: String? = scanResult?.SSID
        val savedPassword = CommonUtils.prefs.getString(name, "")
        // An empty saved password falls through to the dialog branch. If the SSID is also null,
        // the click ends after the tracking event.
        if (!TextUtils.isEmpty(savedPassword)) {
            presenter.checkCredential(savedPassword)
            CourseAnimActivity.startCourseAnim(v.context, 12, "wifi_info")
        } else if (name != null) {
            val context = v.context
            val intent = Intent(context, WifiEditPassWordDialog::class.java)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // Android throws.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("wifi_name", name)
            context.startActivity(intent)
            CommonUtils.hideKeyboard(v)
        }
    }
}
