/*
 * Logs the menu tap and opens the main activity's drawer. When the host is not a MainActivity,
 * only the event is logged.
 */
package app.wifi.home

import android.view.View
import com.alvaza.cmwifi.main.MainActivity
import app.alive.EventTracker

class SetupClickListener(private val fragment: WifiListFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        EventTracker.track("main", "set_up", null)
        (fragment.activity as? MainActivity)?.openDrawer()
    }
}
