/*
 * Applies Wi-Fi state callbacks from the presenter to the list fragment. It rebuilds the adapter's
 * entries after a scan, updates the header and subtitle as the connection changes, and logs a
 * tracking event for each state. Several callbacks call checkLocationPermission, so each
 * permission answer leads to a fresh scan through PermissionGrantedHandler. Every adapter access
 * goes through WifiListFragment.getAdapter, so callbacks must arrive after onActivityCreated has
 * set the adapter.
 */
package app.wifi.home

import android.util.Log
import android.widget.TextView
import com.alvaza.cmwifi.bean.WifiBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.xy.xinye.wifi.R
import app.alive.EventJson
import app.alive.EventTracker
import app.alive.NetUtils
import app.main.MainApplication
import app.util.WifiUtils
import app.wifi.WifiViewStub
import org.json.JSONObject

class WifiStateListener(private val owner: WifiListFragment) : WifiViewStub() {
    override fun loading() {
        super.loading()
    }

    override fun scanComplete(list: List<WifiBean>, isConnected: Boolean) {
        super.scanComplete(list, isConnected)
        // With Wi-Fi off, the result is dropped and the refresh indicator is not finished here.
        if (!WifiUtils.isWifiEnabled()) {
            return
        }
        owner.requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout).finishRefresh()
        // Cleared first, so entries from earlier scans do not remain alongside this scan's list.
        WifiListFragment.getAdapter(owner).wifiBeans.clear()
        if (isConnected && list.size > 0) {
            // Requires the presenter to hold a connected bean whenever isConnected is true and the
            // list is non-empty. A null here throws NullPointerException.
            val connectBean = owner.presenter.getConnectedBean()!!
            connectBean.type = 1
            WifiListFragment.getAdapter(owner).updateHead(connectBean)
        } else {
            WifiListFragment.getAdapter(owner).updateHead(WifiUtils.getCurrentWifiBean())
        }
        WifiListFragment.getAdapter(owner).wifiBeans.addAll(list)
        WifiListFragment.getAdapter(owner).notifyDataSetChanged()
        val view = owner.view?.findViewById<TextView>(R.id.tv_sub_title)
        if (view != null) {
            view.text = owner.getString(R.string.optimize_links)
        }
    }

    override fun notifyWifiUnConnect() {
        super.notifyWifiUnConnect()
        Log.d("xiaolog", "notifyWifiUnConnect: ")
        // Only the first row is redrawn, and only when the list has entries, so position 0 always
        // refers to an existing item.
        if (WifiListFragment.getAdapter(owner).wifiBeans.size > 0) {
            WifiListFragment.getAdapter(owner).notifyItemChanged(0)
        }
        val view = owner.view?.findViewById<TextView>(R.id.tv_sub_title)
        if (view != null) {
            view.text = owner.getString(R.string.please_select_connect)
        }
        // Each of these state changes runs the permission request again, and a scan
        // starts again once it is answered.
        WifiListFragment.checkLocationPermission(owner)
        val json = JSONObject()
        EventJson.put(json, "state", "not_connected")
        EventTracker.track("main", "show", json)
    }

    override fun notifyWifiOpen() {
        super.notifyWifiOpen()
        WifiListFragment.checkLocationPermission(owner)
        val json = JSONObject()
        EventJson.put(json, "state", "open_not_connected")
        EventTracker.track("main", "show", json)
    }

    override fun notifyMobile() {
        super.notifyMobile()
        // With Wi-Fi still on, a rescan is requested. With it off, the list is emptied and a new
        // header is set before the full refresh below.
        if (WifiUtils.isWifiEnabled()) {
            WifiListFragment.checkLocationPermission(owner)
        } else {
            WifiListFragment.getAdapter(owner).wifiBeans.clear()
            WifiListFragment.getAdapter(owner).updateHead(WifiBean(1))
        }
        WifiListFragment.getAdapter(owner).notifyDataSetChanged()
        val json = JSONObject()
        EventJson.put(json, "state", "move")
        EventTracker.track("main", "show", json)
        val typeJson = JSONObject()
        val generation = NetUtils.getNetworkType(MainApplication.instance)
        // Any value other than 2 or 3 is reported as "4G"; for example, 0 gives "4G".
        val type = when (generation) {
            2 -> "2G"
            3 -> "3G"
            else -> "4G"
        }
        EventJson.put(typeJson, "type", type)
        EventTracker.track("move", "state", typeJson)
    }

    override fun notifyWifiConnect() {
        super.notifyWifiConnect()
        WifiListFragment.checkLocationPermission(owner)
        val json = JSONObject()
        EventJson.put(json, "state", "connect")
        EventTracker.track("main", "show", json)
    }

    override fun notifyWifiLost() {
        super.notifyWifiLost()
        Log.d("xiaolog", "notifyWifiLost: ")
        val textView = owner.view?.findViewById<TextView>(R.id.tv_sub_title)
        if (textView != null) {
            // The reset waits 1000 ms and is only scheduled if the subtitle view exists. The view
            // is looked up again inside the callback because the fragment's view can be null by
            // then.
            textView.postDelayed({
                WifiListFragment.getAdapter(owner).wifiBeans.clear()
                WifiListFragment.getAdapter(owner).notifyDataSetChanged()
                WifiListFragment.getAdapter(owner).updateHead(WifiUtils.buildWifiBean(0))
                val textView = owner.view?.findViewById<TextView>(R.id.tv_sub_title)
                if (textView != null) {
                    textView.text = owner.getString(R.string.please_select_connect)
                }
            }, 1000)
        }
        val json = JSONObject()
        EventJson.put(json, "state", "off")
        EventTracker.track("main", "show", json)
    }

    override fun notifyRecycleView() {
        super.notifyRecycleView()
        WifiListFragment.getAdapter(owner).notifyDataSetChanged()
    }

    override fun notifyNetSpeed() {
        super.notifyNetSpeed()
        // Row 0 gets a payload-based partial rebind instead of a full one, and only when the
        // adapter holds more than one item.
        if (WifiListFragment.getAdapter(owner).itemCount > 1) {
            WifiListFragment.getAdapter(owner).notifyItemChanged(0, 0)
        }
    }
}
