/*
 * Lets list items request permissions through the fragment's activity. The given block runs once
 * the request answers, whatever permissions come back, and nothing happens when the fragment has
 * no activity.
 */
package app.wifi.home

import androidx.appcompat.app.AppCompatActivity
import app.util.PermissionHelper
import app.wifi.adapter.WifiListAdapter

class LocationPermissionListener(private val fragment: WifiListFragment) : WifiListAdapter.WifiItemClickListener {
    override fun onPermissionGet(block: () -> Unit) {
        fragment.activity?.let {
            PermissionHelper.requestPermissions(it as AppCompatActivity, object : (List<String>) -> Unit {
                override fun invoke(p1: List<String>) {
                    block()
                }
            })
        }
    }

}
