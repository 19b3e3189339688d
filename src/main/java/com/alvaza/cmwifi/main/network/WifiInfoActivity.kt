/*
 * Shows details of one Wi-Fi network on a single screen and offers a forget or connect action for
 * it. A caller starts it through launch with an info_type extra, and initViews reads that extra
 * together with the current scan result from WifiView. When the scan result's SSID equals the
 * current SSID, or info_type is 1, the screen fills name, signal, security, link speed and IP from
 * WifiManager and wires the forget action. For info_type 2 it shows only what the scan result
 * holds and wires a connect action. A broadcast receiver registered at the end of initViews lets
 * another component close the screen.
 */
package com.alvaza.cmwifi.main.network

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import app.ServiceLocator
import app.wifi.WifiView
import app.ui.BaseActivity
import app.wifi.home.ConnectClickListener
import app.wifi.home.ForgetClickListener
import app.wifi.home.WifiSecurityResolver
import app.util.PermissionHelper
import app.util.WifiUtils
import app.wifi.core.util.hide
import app.wifi.core.util.show
import com.xy.xinye.wifi.R
import kotlin.jvm.internal.Ref
import android.view.View
import android.widget.TextView
import com.alvaza.cmwifi.view.MyToolbar
import app.main.MainApplication
import app.alive.EventTracker

class WifiInfoActivity : BaseActivity(R.layout.activity_wifi_info) {

    /**
     * Inner receiver instance kept for the activity's lifetime so that onPause unregisters the
     * same object that initViews registered.
     */
    private val finishReceiver = FinishReceiver()
    /**
     * Each of these getters calls findViewById on every access, so repeated reads do a fresh
     * lookup rather than reuse a cached view.
     */
    private val tv_name: TextView get() = findViewById(R.id.tv_name)
    private val tv_level: TextView get() = findViewById(R.id.tv_level)
    private val tv_pass_type: TextView get() = findViewById(R.id.tv_pass_type)
    private val tv_speed: TextView get() = findViewById(R.id.tv_speed)
    private val tv_ip: TextView get() = findViewById(R.id.tv_ip)
    private val lin_ip: View get() = findViewById(R.id.lin_ip)
    private val lin_speed: View get() = findViewById(R.id.lin_speed)
    private val wifi_info_tv_forget: TextView get() = findViewById(R.id.wifi_info_tv_forget)
    private val tool_bar: MyToolbar get() = findViewById(R.id.tool_bar)

    companion object {
        /**
         * @param infoType:Int {1：显示已连接wifi,2：显示未连接wifi}
         */
        @JvmStatic
        fun launch(context: Context, infoType: Int) {
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity, such as an application or service context.
            val intent = Intent(context, WifiInfoActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // Read back in initViews with a default of 1, so omitting the extra behaves like a
            // connected-network request.
            intent.putExtra("info_type", infoType)
            context.startActivity(intent)
        }
    }

    override fun onPause() {
        super.onPause()
        // The receiver is unregistered when the activity is finishing or is being recreated for a
        // configuration change. Another pause keeps it registered, so a broadcast can still close
        // the activity from the background.
        if (isFinishing || isChangingConfigurations) {
            unregisterReceiver(finishReceiver)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        EventTracker.log("details", "show", null)
        val wifiView: WifiView = ServiceLocator.getInstance().createInstance(WifiView::class.java, null)
        val currScanResult = wifiView.getCurrentScanResult()
        // The safe call means a null intent yields a null infoType, which matches neither branch
        // below.
        val infoType = intent?.getIntExtra("info_type", 1)
        //此wifi是当前连接的wifi
        if (currScanResult != null && WifiUtils.getCurrentSsid() == currScanResult.SSID) {
            tv_name.text = WifiUtils.getCurrentSsid()
            // With Wi-Fi not enabled the score is forced to 0, so the label reads 0%. Otherwise
            // the RSSI of the current connection is passed through WifiUtils.getSignalScore.
            val levelWifiManager = MainApplication.getApplication().applicationContext
                .getSystemService(Context.WIFI_SERVICE) as WifiManager
            val signalScore: Int? = if (levelWifiManager.wifiState != WifiManager.WIFI_STATE_ENABLED) {
                0
            } else {
                levelWifiManager.connectionInfo?.let { WifiUtils.getSignalScore(it.rssi) }
            }
            tv_level.text = "${signalScore}%"
            //加密类型
            val passType = Ref.ObjectRef<String>()
            passType.element = ""
            PermissionHelper.requestPermissions(this@WifiInfoActivity, WifiSecurityResolver(passType))
            tv_pass_type.text = passType.element
            val speedWifiManager = MainApplication.getApplication().applicationContext
                .getSystemService(Context.WIFI_SERVICE) as WifiManager
            val linkSpeed: Int? = if (speedWifiManager.wifiState != WifiManager.WIFI_STATE_ENABLED) {
                0
            } else {
                // Link speed comes from the active connection, so it is only meaningful in this
                // connected path. The unit suffix appended below is Mbps.
                speedWifiManager.connectionInfo?.linkSpeed
            }
            tv_speed.text = linkSpeed.toString() + "Mbps"
            val ipWifiManager = MainApplication.getApplication().applicationContext
                .getSystemService(Context.WIFI_SERVICE) as WifiManager
            var ipText: String? = ""
            // ipAddress packs the lowest octet in the lowest byte. For example, 0x0101A8C0 gives
            // 0xC0, 0xA8, 0x01 and 0x01, which reads as 192.168.1.1.
            if (ipWifiManager.wifiState == WifiManager.WIFI_STATE_ENABLED) {
                //将int形式的ip转换为点分格式
                ipText = ipWifiManager.connectionInfo?.ipAddress?.let {
                    "${it and 0xff}.${it shr 8 and 0xff}.${it shr 16 and 0xff}.${it shr 24 and 0xff}"
                }
            }
            tv_ip.text = ipText
            lin_ip.show()
            lin_speed.show()

            wifi_info_tv_forget.text = getString(R.string.forget_password_btn)
            wifi_info_tv_forget.setOnClickListener(ForgetClickListener(this@WifiInfoActivity))
        } else {
            // Reached when no scan result matches the current SSID. info_type 1 still shows the
            // live connection, filled the same way as the matched case above.
            if (infoType == 1) {
                tv_name.text = WifiUtils.getCurrentSsid()
                val levelWifiManager = MainApplication.getApplication().applicationContext
                    .getSystemService(Context.WIFI_SERVICE) as WifiManager
                val signalScore: Int? = if (levelWifiManager.wifiState != WifiManager.WIFI_STATE_ENABLED) {
                    0
                } else {
                    levelWifiManager.connectionInfo?.let { WifiUtils.getSignalScore(it.rssi) }
                }
                tv_level.text = "${signalScore}%"
                //加密类型
                val passType = Ref.ObjectRef<String>()
                passType.element = ""
                PermissionHelper.requestPermissions(this@WifiInfoActivity, WifiSecurityResolver(passType))
                tv_pass_type.text = passType.element
                val speedWifiManager = MainApplication.getApplication().applicationContext
                    .getSystemService(Context.WIFI_SERVICE) as WifiManager
                val linkSpeed: Int? = if (speedWifiManager.wifiState != WifiManager.WIFI_STATE_ENABLED) {
                    0
                } else {
                    speedWifiManager.connectionInfo?.linkSpeed
                }
                tv_speed.text = linkSpeed.toString() + "Mbps"
                val ipWifiManager = MainApplication.getApplication().applicationContext
                    .getSystemService(Context.WIFI_SERVICE) as WifiManager
                var ipText: String? = ""
                if (ipWifiManager.wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    //将int形式的ip转换为点分格式
                    ipText = ipWifiManager.connectionInfo?.ipAddress?.let {
                        "${it and 0xff}.${it shr 8 and 0xff}.${it shr 16 and 0xff}.${it shr 24 and 0xff}"
                    }
                }
                tv_ip.text = ipText
                lin_ip.show()
                lin_speed.show()

                wifi_info_tv_forget.text = getString(R.string.forget_password_btn)
                wifi_info_tv_forget.setOnClickListener(ForgetClickListener(this@WifiInfoActivity))
            } else if (infoType == 2) {
                // Without a scan result the name, level and security labels keep their layout
                // values. The IP and speed rows are hidden because a network that is not connected
                // has neither.
                if (currScanResult != null) {
                    tv_name.text = currScanResult.SSID
                    tv_level.text = WifiUtils.getSignalScore(currScanResult.level).toString() + "%"
                    tv_pass_type.text = WifiUtils.getSecurityType(currScanResult)
                }
                lin_ip.hide()
                lin_speed.hide()
                wifi_info_tv_forget.text = getString(R.string.wifi_connect_btn)
                // The listener receives currScanResult even when it is null, together with the
                // same WifiView instance used above.
                wifi_info_tv_forget.setOnClickListener(ConnectClickListener(currScanResult, wifiView))
            }
        }
        // Runs for every info_type, including values other than 1 or 2, where no details are
        // filled and the forget button gets no listener.
        tool_bar.setOnClickCloseListener { finish() }
        // Registered on each initViews call and paired with the unregister in onPause, which runs
        // only when finishing or changing configuration.
        registerReceiver(finishReceiver, IntentFilter().apply {
            addAction("finish_wifi_info_activity")
        })
    }

    /**
     * Returns the same layout that is passed to the BaseActivity constructor.
     */
    override fun getContentLayoutId(): Int = R.layout.activity_wifi_info

    /**
     * Declared inner so that onReceive can call finish on the enclosing activity for any
     * finish_wifi_info_activity broadcast.
     */
    inner class FinishReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            finish()
        }
    }
}
