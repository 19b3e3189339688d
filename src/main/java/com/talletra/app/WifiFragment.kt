/*
 * Shows a pull-to-refresh Wi-Fi list whose first row is the current network, followed by a clean
 * row and then scan results. onActivityCreated builds the refresh header, the RecyclerView and its
 * adapter, and the first rows. Only then does it register a listener with the Wi-Fi manager and
 * start monitoring and traffic sampling, so the adapter exists before any callback touches it.
 * Connectivity callbacks start scans, clear or refill the adapter, update speed labels and report
 * a "main"/"show" event with a state string. Scans are started only from scan(), behind the
 * permission request, and scanComplete ends the refresh spinner.
 */
package com.talletra.app

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.ServiceLocator
import app.wifi.WifiView
import app.wifi.WifiViewStub
import app.ui.BaseFragment
import app.util.PermissionHelper
import app.util.TrafficMonitor
import app.util.ViewUtils
import app.util.WifiUtils
import com.alvaza.cmwifi.bean.WifiBean
import com.alvaza.cmwifi.main.MainActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.xy.xinye.wifi.R
import app.main.MainApplication
import app.alive.EventJson
import app.alive.EventTracker
import app.alive.NetUtils
import org.json.JSONObject

class WifiFragment : BaseFragment(R.layout.wifi_fragment){
    private lateinit var mAdapter: WiFiAdapter
    /**
     * One manager per fragment instance, taken from ServiceLocator with a null argument; initData
     * registers the listener against this fragment and onDestroyView clears the manager's state.
     */
    private var mWifiMgr: WifiView = ServiceLocator.getInstance().createInstance(WifiView::class.java, null)
    private lateinit var mPermissionAnim: ObjectAnimator
    /**
     * Built on first use in initData; its callbacks call mAdapter, which is lateinit and assigned
     * in initRecycleView, so initRecycleView must run before initData.
     */
    private val mWifiListener by lazy {
        object: WifiViewStub() {
            override fun notifyWifiUnConnect() {
                super.notifyWifiUnConnect()
                scan()
                EventTracker.track("main", "show", JSONObject().apply {
                    EventJson.put(this, "state", "not_connected")
                })
            }

            override fun notifyWifiConnect() {
                super.notifyWifiConnect()
                scan()
                EventTracker.track("main", "show", JSONObject().apply {
                    EventJson.put(this, "state", "connect")
                })
            }

            override fun notifyWifiLost() {
                super.notifyWifiLost()
                // The reset is posted 1000 ms later on the list view; if the view or list is
                // already gone, the null-checked chain skips it, and the head row becomes the bean
                // WifiUtils builds for 0.
                this@WifiFragment.view?.findViewById<RecyclerView>(R.id.recycle_view)?.postDelayed({
                    mAdapter.cleanData()
                    mAdapter.updateHead(WifiUtils.buildWifiBean(0))
                }, 1000)
                EventTracker.track("main", "show", JSONObject().apply {
                    EventJson.put(this, "state", "off")
                })
            }

            override fun notifyWifiOpen() {
                super.notifyWifiOpen()
                scan()
                EventTracker.track("main", "show", JSONObject().apply {
                    EventJson.put(this, "state", "open_not_connected")
                })
            }

            override fun notifyMobile() {
                super.notifyMobile()
                // On mobile data a rescan happens only while Wi-Fi is still enabled; otherwise
                // every row is dropped and the head becomes a bare ITEM_TYPE_TOP bean.
                if (WifiUtils.isWifiEnabled()) {
                    scan()
                } else {
                    mAdapter.cleanData()
                    mAdapter.updateHead(WifiBean(WiFiAdapter.ITEM_TYPE_TOP))
                }
                EventTracker.track("main", "show", JSONObject().apply {
                    EventJson.put(this, "state", "move")
                })
                // A second event, "move"/"state", records the mobile network type next to the
                // "main"/"show" event above.
                EventTracker.track("move", "state", JSONObject().apply {
                    // network type 2 is reported as 2G, 3 as 3G, anything else as 4G
                    EventJson.put(this, "type", when (NetUtils.getNetworkType(MainApplication.instance)) {
                        2 -> "2G"
                        3 -> "3G"
                        else -> "4G"
                    })
                })
            }

            override fun notifyNetSpeed() {
                super.notifyNetSpeed()
                // Speed text is written only when the stored network_state is neither 2 nor 3; the
                // labels are searched inside the RecyclerView, so nothing changes when no bound
                // row holds tv_upload_speed or tv_download_speed.
                if (ViewUtils.getInt("network_state") != 2 &&
                        ViewUtils.getInt("network_state") != 3) {
                    this@WifiFragment.view?.findViewById<RecyclerView>(R.id.recycle_view)
                            ?.findViewById<TextView>(R.id.tv_upload_speed)
                            ?.apply {
                                text = TrafficMonitor.getInstance().txSpeedText
                            }
                    this@WifiFragment.view?.findViewById<RecyclerView>(R.id.recycle_view)
                            ?.findViewById<TextView>(R.id.tv_download_speed)
                            ?.apply {
                                text = TrafficMonitor.getInstance().rxSpeedText
                            }
                }
            }

            override fun notifyRecycleView() {
                super.notifyRecycleView()
                // Rebinds every row; with item animations zeroed in initRecycleView this does not
                // animate.
                mAdapter.notifyDataSetChanged()
            }

            override fun scanComplete(list: List<WifiBean>, isConnected: Boolean) {
                super.scanComplete(list, isConnected)
                // Rows are cleared before the head is set so old results never mix with new ones,
                // and results are appended only while Wi-Fi is enabled, so a scan ending after
                // Wi-Fi was switched off leaves just the head. requireView throws if the view is
                // already destroyed.
                mAdapter.cleanData()
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout).finishRefresh()
                mAdapter.updateHead(WifiUtils.getCurrentWifiBean())
                if (WifiUtils.isWifiEnabled()) {
                    mAdapter.addData(list)
                }
            }

            override fun loading() {
                super.loading()
            }
        }
    }

    companion object {
        fun newInstance() = WifiFragment()
    }

    private fun initData() {
        mWifiMgr.addListener(mWifiListener, this)
        mWifiMgr.startMonitoring()
        TrafficMonitor.getInstance().start()
    }

    private fun initRecycleView() {
        mAdapter = WiFiAdapter()
        // Row buttons report back through this listener: the permission button and menu send
        // tracking events, and the menu opens the drawer only when the host is MainActivity.
        mAdapter.setOnItemButtonClick(object : ClickListener {
            override fun permissionClick() {
                EventTracker.track("main", "authority", null)
            }
            override fun menuClick() {
                EventTracker.track("main", "set_up", null)
                if (activity is MainActivity) {
                    (activity as MainActivity).openDrawer()
                }
            }

            // block is handed to PermissionHelper as its completion, the same way scan() starts a
            // scan; nothing runs while the fragment is detached, and a host that is not an
            // AppCompatActivity makes the cast throw.
            override fun onPermissionGet(block: () -> Unit) {
                activity?.let {
                    PermissionHelper.requestPermissions(it as AppCompatActivity) {
                        block.invoke()
                    }
                }
            }

        })
        activity?.let { activity ->
            requireView().findViewById<RecyclerView>(R.id.recycle_view).apply {
                layoutManager = LinearLayoutManager(activity)
            }
        }
        // All item animation durations are set to zero and change animations are turned off, so
        // frequent full rebinds redraw rows in place instead of cross-fading them.
        requireView().findViewById<RecyclerView>(R.id.recycle_view).itemAnimator?.apply {
            changeDuration = 0
            moveDuration = 0
            addDuration = 0
            removeDuration = 0
            if (this is SimpleItemAnimator) {
                supportsChangeAnimations = false
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycle_view).apply {
            adapter = mAdapter
            isFocusableInTouchMode = false
            isFocusable = false
        }
        // Tells the RecyclerView that adapter changes never resize the list view itself, so they
        // need no new layout pass of the parent.
        requireView().findViewById<RecyclerView>(R.id.recycle_view).setHasFixedSize(true)
    }

    private fun initToolbar() {
        // The header's accent color is set to white only when a context is available.
        val classicsHeader = ClassicsHeader(activity, null)
        context?.apply {
            classicsHeader.setAccentColor(ContextCompat.getColor(this, R.color.colorWhite))
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout).setRefreshHeader(classicsHeader)
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // With Wi-Fi off no scan starts, so this branch shows a toast and ends the spinner
                // after 1000 ms; with Wi-Fi on the spinner keeps going until scanComplete calls
                // finishRefresh.
                if (WifiUtils.isWifiEnabled()) {
                   scan()
                } else {
                    ViewUtils.showToast(getString(R.string.plase_open_connect_wifi))
                    requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout).finishRefresh(1000)
                }
            }
        })
    }

    /**
     * Row order follows insertion: the current network comes first, then the type 2 clean row.
     */
    private fun initTopData() {
        val currentWifiBean = WifiUtils.getCurrentWifiBean()
        val cleanRow = WifiBean(WiFiAdapter.ITEM_TYPE_CLEAN)
        mAdapter.addData(currentWifiBean)
        mAdapter.addData(cleanRow)
    }

    /**
     * startScan runs only after the permission request succeeds. Nothing happens while the
     * fragment is detached, and the host must be an AppCompatActivity or the cast throws.
     */
    fun scan() {
        activity?.let {
            PermissionHelper.requestPermissions(it as AppCompatActivity) {
                mWifiMgr.startScan(activity)
            }
        }
    }

    /**
     * Order is required: the adapter must exist before initTopData adds rows and before initData
     * lets callbacks reach it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initToolbar()
        initRecycleView()
        initTopData()
        initData()
        initAd()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initAd() {
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The animator is stopped only if it was assigned and is still running; the isInitialized
        // check keeps the lateinit from throwing.
        if (::mPermissionAnim.isInitialized && mPermissionAnim.isRunning) {
            mPermissionAnim.end()
            mPermissionAnim.cancel()
        }
        // Clears the manager's state when the view goes away, because listener callbacks such as
        // scanComplete call requireView and would throw without a view.
        mWifiMgr.clearState()
    }


}
