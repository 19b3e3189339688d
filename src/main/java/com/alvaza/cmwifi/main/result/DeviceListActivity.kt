/*
 * Shows a vertical RecyclerView list whose adapter is built from a device count passed in the
 * launching intent; initViews records a tracking event first, then sets the adapter and a
 * LinearLayoutManager.
 */
package com.alvaza.cmwifi.main.result

import app.ui.BaseActivity
import app.result.card.DeviceListAdapter
import app.alive.EventTracker
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xy.xinye.wifi.R

class DeviceListActivity: BaseActivity(R.layout.activity_device_list) {

    override fun getContentLayoutId(): Int {
        return R.layout.activity_device_list
    }

    override fun initViews() {
        EventTracker.track("rubbing","list", null)
        // A missing intent or a missing extra both yield 0.
        val deviceSize = intent?.getIntExtra("device_size",0)?:0
        findViewById<RecyclerView>(R.id.recycler_view).adapter = DeviceListAdapter(deviceSize)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
    }
}
