package app.wifi.home

import androidx.fragment.app.FragmentActivity

class PermissionGrantedHandler(private val activity: FragmentActivity, private val fragment: WifiListFragment) : (List<String>) -> Unit {
    override fun invoke(p1: List<String>) {
        // Starts a scan whatever the list contains, even an empty one.
        fragment.presenter.startScan(activity)
    }
}
