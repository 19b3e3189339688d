/*
 * Sets up the Wi-Fi list screen. It wires the menu button, pull-to-refresh and the recycler view
 * to their listeners, seeds the list with the current network and a second fixed entry, and
 * attaches a state listener to the presenter before monitoring starts. Later state changes come
 * back through WifiStateListener, which reaches the adapter through getAdapter and rescans through
 * checkLocationPermission. Clearing the presenter's state when the view is destroyed ends that
 * link.
 */
package app.wifi.home

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.alvaza.cmwifi.bean.WifiBean
import com.alvaza.cmwifi.main.network.FullyLinearLayoutManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.header.ClassicsHeader
import com.xy.xinye.wifi.R
import app.ServiceLocator
import app.ui.BaseFragment
import app.util.PermissionHelper
import app.util.TrafficMonitor
import app.util.WifiUtils
import app.wifi.WifiView
import app.wifi.adapter.WifiListAdapter

class WifiListFragment : BaseFragment(R.layout.wifi_fragment) {

    companion object {
        fun getAdapter(fragment: WifiListFragment) = fragment.adapter

        /**
         * Requests permissions from the host activity, and PermissionGrantedHandler scans on the
         * answer. It does nothing while the fragment has no activity.
         */
        fun checkLocationPermission(fragment: WifiListFragment) {
            fragment.activity?.let {
                PermissionHelper.requestPermissions(it as AppCompatActivity, PermissionGrantedHandler(it, fragment))
            }
        }
    }

    val presenter = ServiceLocator.getInstance().create(WifiView::class.java, null)
    /**
     * Set in onActivityCreated. Any getAdapter call before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: WifiListAdapter

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<ImageView>(R.id.iv_menu).setOnClickListener(SetupClickListener(this))
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout).setRefreshHeader(ClassicsHeader(activity, null))
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout).setOnRefreshListener(RefreshListener(this))
        val recycleView = requireView().findViewById<RecyclerView>(R.id.recycle_view)
        recycleView.isFocusableInTouchMode = false
        recycleView.isFocusable = false
        recycleView.setHasFixedSize(true)
        this.adapter = WifiListAdapter()
        getAdapter(this).listener = LocationPermissionListener(this)
        activity?.let { recycleView.layoutManager = FullyLinearLayoutManager(it) }
        recycleView.adapter = this.adapter
        val currentWifiBean: WifiBean = WifiUtils.getCurrentWifiBean()
        val cleanBean = WifiBean(2)
        getAdapter(this).wifiBeans.add(currentWifiBean)
        getAdapter(this).notifyDataSetChanged()
        getAdapter(this).wifiBeans.add(cleanBean)
        getAdapter(this).notifyDataSetChanged()
        // attachView runs before startMonitoring, and reading stateListener.value here creates the
        // listener lazily on first access.
        presenter.attachView(stateListener.value, this)
        presenter.startMonitoring()
        TrafficMonitor.getInstance().start()
    }

    private val stateListener = lazy {
        WifiStateListener(this@WifiListFragment)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.clearState()
    }
}
