package app.wifi.home

import app.util.WifiUtils
import app.util.showToast
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.xy.xinye.wifi.R

class RefreshListener(private val fragment: WifiListFragment) : OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // With Wi-Fi off no scan starts; the toast explains why and the header is told to finish.
        if (!WifiUtils.isWifiEnabled()) {
            fragment.getString(R.string.plase_open_connect_wifi).showToast()
            fragment.requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout).finishRefresh(1000)
            return
        }
        // Refreshing only goes through the permission request; once it is answered, the handler
        // starts a scan.
        WifiListFragment.checkLocationPermission(fragment)
    }
}
