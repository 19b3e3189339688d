/*
 * Shows a full-screen, dialog-style activity that sends users to the system Wi‑Fi settings.
 * onCreate logs a show event, and initViews binds cancel and confirm to one listener class, told
 * apart by a type code. Each click logs its choice before finishing. Confirm also opens
 * Settings.ACTION_WIFI_SETTINGS and broadcasts the finish_wifi_info_activity action.
 */
package com.alvaza.cmwifi.main.network

import app.ui.BaseActivity
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.xy.xinye.wifi.R
import app.alive.EventJson
import app.alive.EventTracker
import app.main.MainApplication
import org.json.JSONObject

class WifiForgetDialog : BaseActivity(com.xy.xinye.wifi.R.layout.dialog_wifi_forget) {

    override fun finish() {
        // Passing 0, 0 removes the transition animation when this activity closes.
        overridePendingTransition(0, 0)
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Makes the window fill the screen in both directions.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val param = JSONObject()
        EventJson.put(param, "action", "show")
        EventJson.put(param, "type", "")
        EventTracker.track("details", "dialog", param)
    }

    override fun initViews() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(ForgetDialogClickListener(0, this@WifiForgetDialog))
        findViewById<TextView>(R.id.tv_sure).setOnClickListener(ForgetDialogClickListener(1, this@WifiForgetDialog))
    }

    override fun getContentLayoutId(): Int {
        return com.xy.xinye.wifi.R.layout.dialog_wifi_forget
    }

    /**
     * Type 0 cancels and type 1 opens Wi‑Fi settings; any other value does nothing.
     */
    class ForgetDialogClickListener(val type: Int, val dialog: WifiForgetDialog) : View.OnClickListener {

        override fun onClick(v: View) {
            when (type) {
                0 -> {
                    val param = JSONObject()
                    EventJson.put(param, "action", "click")
                    EventJson.put(param, "type", "cancel")
                    EventTracker.track("details", "dialog", param)
                    dialog.finish()
                }
                1 -> {
                    val param = JSONObject()
                    EventJson.put(param, "action", "click")
                    EventJson.put(param, "type", "permission")
                    EventTracker.track("details", "dialog", param)
                    val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                    // Required because the activity is started from the application context rather
                    // than from an activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    MainApplication.instance.startActivity(intent)
                    dialog.finish()
                    // Broadcast to any receiver registered for this action, after the settings
                    // screen has been launched.
                    dialog.sendBroadcast(Intent("finish_wifi_info_activity"))
                }
            }
        }
    }
}
