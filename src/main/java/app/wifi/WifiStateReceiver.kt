/*
 * Turns system Wi-Fi and connectivity broadcasts into calls on the WifiView fetched from
 * ServiceLocator. A scan-results broadcast is reduced to one strongest entry per SSID. The entry
 * for the current SSID goes to setConnectedBean and is dropped, and the rest is sorted and sent to
 * onScanComplete. Network, Wi-Fi-state and connectivity broadcasts only update the integer codes
 * wifiState and mobileState, while supplicant broadcasts report authentication or failure
 * directly. Most broadcasts end in changeNetState, which notifies the view only when the pair of
 * codes differs from the last pair it acted on, within this receiver instance.
 */
package app.wifi

import app.util.AppUtils
import app.util.ViewUtils
import app.util.WifiScanComparator
import app.util.WifiUtils
import app.main.MainApplication
import app.alive.NetUtils
import app.ServiceLocator
import app.PrivacyKeys
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.util.Log
import com.alvaza.cmwifi.HApplication
import com.alvaza.cmwifi.bean.WifiBean
import com.xy.xinye.wifi.R

class WifiStateReceiver : BroadcastReceiver() {
    /**
     * Both this and view are fetched again at the start of every onReceive, so earlier values are
     * never reused.
     */
    var wifiManager: WifiManager? = null
    var view: WifiView? = null
    /**
     * Mobile code: 3 means the mobile data switch is on and 2 means off; the starting 4 is handled
     * by changeNetState like any value other than 3.
     */
    var mobileState = 4
    /**
     * Wi-Fi code: 1 connected, 2 disconnected, 3 Wi-Fi switched off, 4 switched on; it starts at
     * 2.
     */
    var wifiState = 2
    /**
     * Starting at -1, which no code takes, makes the first changeNetState call always notify.
     */
    var lastWifiState = -1
    var lastMobileState = -1

    override fun onReceive(context: Context?, intent: Intent?) {
        wifiManager = HApplication.getInstance().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        view = ServiceLocator.factory().with(WifiView::class.java, null)

        if (intent?.action == WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) {//扫描结果
            // Scan results are read only when no permission is denied; otherwise only the
            // permission toast is shown.
            if (AppUtils.getDeniedPermissions(MainApplication.getInstance(), *PrivacyKeys.permissions).size == 0) {
                // A null WifiManager gives an empty list, so the view then receives an empty scan
                // list.
                val scanResults: List<ScanResult> = wifiManager?.scanResults ?: emptyList()
                val currentSSID = WifiUtils.getCurrentSsid()
                val wifiList = arrayListOf<WifiBean>()
                val length = scanResults.size
                var i = 0
                // Example: A at -70 dBm and then A at -50 dBm leave one A at -50 in the slot the
                // first one took, because the stronger reading replaces it in place; a later A at
                // -80 is ignored.
                while (i < length) {
                    val result = scanResults[i]
                    val size = wifiList.size
                    var position = -1
                    // 判断list中是否已经存在了该SSID的网络，相同SSID的网络只存一个信号最强的。
                    for (j in 0 until size) {
                        if (result.SSID == wifiList[j].result?.SSID) {
                            position = j
                            break
                        }
                    }
                    if (position != -1) {
                        // A stored bean without a result counts as the weakest possible level, so
                        // any new reading replaces it.
                        if ((wifiList[position].result?.level ?: Int.MIN_VALUE) < scanResults[i].level) { // 存在且原来的信号较小，就移除原来的，添加新的。
                            wifiList.removeAt(position)
                            // The connected flag is recomputed from the new result by comparing
                            // its SSID with the current one.
                            wifiList.add(position, WifiBean(3, result, result.SSID == currentSSID))
                        }
                    } else {
                        // Null or empty SSIDs are never stored, so they also never match in the
                        // search above.
                        if (!result.SSID.isNullOrEmpty()) {
                            wifiList.add(WifiBean(3, result, result.SSID == currentSSID))
                        }
                    }
                    i++
                }

                //移除当前要连接的wifi
                for (i in wifiList.indices) {
                    val connectedWifi = wifiList[i]
                    if (connectedWifi.connected) {
                        ServiceLocator.factory().with(WifiView::class.java, null).setConnectedBean(connectedWifi)
                        wifiList.removeAt(i)
                        break
                    }
                }

                //排序
                val list =
                        try {
                            // If the comparator throws, the unsorted deduplicated list is used
                            // instead.
                            wifiList.sortedWith(WifiScanComparator.instance)
                        } catch (e: Exception) {
                            wifiList
                        }
                // The flag is true only when the application instance exists and NetUtils reports
                // network type 1 (Wi-Fi).
                view?.onScanComplete(list, MainApplication.getInstance() != null && 1 == NetUtils.getNetworkType(MainApplication.getInstance()))
            } else {
                ViewUtils.toast(ViewUtils.getString(R.string.permission_tip))
            }
        }

        val networkStateChanged = ViewUtils.isAction(intent?.action, WifiManager.NETWORK_STATE_CHANGED_ACTION)


        if (networkStateChanged) {
            // States other than DISCONNECTED and CONNECTED, such as connecting, leave wifiState as
            // it was.
            val netInfo = intent?.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
            if (netInfo?.state == NetworkInfo.State.DISCONNECTED) {
                Log.d("xiaolog", "onReceive: wifi断开")
                //wifi断开
                wifiState = 2
            } else if (netInfo != null && netInfo.state == NetworkInfo.State.CONNECTED) {
                //wi-fi已连接
                Log.d("xiaolog", "onReceive: wifi连接=" + WifiUtils.getCurrentSsid())
                wifiState = 1
                // This success callback fires on every CONNECTED broadcast, before changeNetState
                // decides whether to call notifyWifiConnected.
                view?.onConnectResult(true, "")
            }
        }

        if (ViewUtils.isAction(intent?.action, WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            // A missing extra defaults to disabled and so sets code 3; the enabling and disabling
            // transitions change nothing.
            when (intent?.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED)) {
                WifiManager.WIFI_STATE_DISABLED -> {
                    //wifi关闭
                    Log.d("xiaolog", "系统关闭wifi")
                    wifiState = 3
                }
                WifiManager.WIFI_STATE_ENABLED -> {//wifi打开状态
                    Log.d("xiaolog", "系统开启wifi")
                    wifiState = 4
                }
            }
        }

        if (ConnectivityManager.CONNECTIVITY_ACTION == intent?.action) {
            // Returning here, or in the fallback below, skips changeNetState for this broadcast.
            val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return

            var networkInfo = try {
                // A null active network is thrown on purpose so that the catch falls back to the
                // network info carried by the intent.
                connectivityManager.activeNetworkInfo ?: throw NullPointerException()
            } catch (e: Exception) {
                intent?.getParcelableExtra<NetworkInfo>(ConnectivityManager.EXTRA_NETWORK_INFO)
                        ?: return
            }

            // Without the extra, 999 matches neither type, so only the networkInfo type can still
            // select the mobile branch below.
            val netType = intent?.getIntExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, 999)
            //wifi开关
            if (netType == ConnectivityManager.TYPE_WIFI && networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                if (networkInfo.isConnected) {//wi-fi链接
                    Log.d("xiaolog", "onReceive222: wifi链接")
                    wifiState = 1
                } else {
                    Log.d("xiaolog", "onReceive222: wifi断开")
                    wifiState = 2
                }
            }

            //移动网络开关
            if (netType == ConnectivityManager.TYPE_MOBILE || networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                // The mobile code follows the data switch read by reflection, not whether this
                // networkInfo is connected.
                if (isMobileDataEnabled(MainApplication.getInstance())) {
                    Log.d("xiaolog", "移动网络链接")
                    mobileState = 3
                } else {
                    Log.d("xiaolog", "移动网络关闭")
                    mobileState = 2
                }
            }
        }

        if (ViewUtils.isAction(intent?.action, WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
            val supplicantState = intent?.getParcelableExtra<SupplicantState>(WifiManager.EXTRA_NEW_STATE)
            when (supplicantState) {
                // COMPLETED is grouped with the handshake states, so it also reports
                // authenticating rather than success.
                SupplicantState.AUTHENTICATING,
                SupplicantState.ASSOCIATING,
                SupplicantState.ASSOCIATED,
                SupplicantState.FOUR_WAY_HANDSHAKE,
                SupplicantState.GROUP_HANDSHAKE,
                SupplicantState.COMPLETED -> {
                    //authenticating
                    //正在验证密码,或者初次认证
                    view?.onWifiAuthenticating()
                }

                else -> {
                    // Any state not listed, including DISCONNECTED, reports a failed connection;
                    // the password-error text is sent only when the broadcast carries an error
                    // code, otherwise the reason is empty.
                    val errorCode = intent?.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1)
                    //密码错误
                    view?.onConnectResult(false, if (errorCode != -1) "密码错误" else "")
                    Log.d("xiaolog", "onReceive: supplicationState=" + supplicantState?.ordinal + ",name=" + supplicantState?.name + ",errorStatus=" + errorCode)
                }
            }
        }

        // Runs for every action, scan results included, so the codes are compared even when only a
        // scan arrived.
        changeNetState()
    }

    /**
     * Example: a first call with wifi 4 and mobile 4 differs from -1 and -1 and calls
     * onWifiDisconnected; a repeat of 4 and 4 does nothing until either code changes.
     */
    private fun changeNetState() {
        val wifi = wifiState
        val mobile = mobileState

        if (lastWifiState != wifi || lastMobileState != mobile) {
            lastMobileState = mobile
            lastWifiState = wifi

            Log.d("xiaolog", "changeNetState: Wifi的状态=====$wifi")
            Log.d("xiaolog", "changeNetState: 移动的状态=====$mobile")

            //wifi已连接
            if (wifi == 1) {
                Log.d("xiaolog", "notifyWifiConnect:------------------- ")
                view?.notifyWifiConnected()
            }
            //wifi断开或已开启
            if (wifi == 2 || wifi == 4) {
                when (mobile) {
                    3 -> {
                        Log.d("xiaolog", "notifyMobile:--------------------- ")
                        view?.notifyMobileConnected()
                    }
                    else -> {
                        Log.d("xiaolog", "notifyWifiUnConnect:------------------- ")
                        //wifi断开连接
                        view?.onWifiDisconnected()
                    }
                }
            }
            //系统关闭wifi
            if (wifi == 3) {
                // With Wi-Fi off and the mobile code not 3, the switch is read again now instead
                // of trusting the stored code; a failed read counts as on and leads to
                // onWifiDisconnected.
                if (mobile == 3) {
                    //开
                    Log.d("xiaolog", "notifyMobile:----------------- ")
                    view?.notifyMobileConnected()
                } else {
                    val mobileDataEnabled = isMobileDataEnabled(MainApplication.getInstance())
                    Log.d("xiaolog", "changeNetState: 移动开关 " + !mobileDataEnabled)
                    if (!mobileDataEnabled) {
                        Log.d("xiaolog", "notifyWifiLost:-------------- ")
                        view?.onWifiLost()
                    } else {
                        Log.d("xiaolog", "notifyWifiUnConnect:---------------- ")
                        //wifi断开连接
                        view?.onWifiDisconnected()
                    }
                }
            }
        }
    }

    // 通过反射读取移动数据开关，读取失败时视为已打开
    private fun isMobileDataEnabled(context: Context): Boolean {
        return try {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // getDeclaredMethod looks only at methods declared by ConnectivityManager itself; a
            // missing method, a refused call or a null result all end in the catch.
            val method = ConnectivityManager::class.java.getDeclaredMethod("getMobileDataEnabled")
            method.isAccessible = true
            method.invoke(connectivityManager) as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
            true
        }
    }

}
