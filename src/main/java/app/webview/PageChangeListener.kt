/*
 * Handles a page selection in the main activity's pager: it resets the status bar colour, moves
 * the pager smoothly to the selected page, and logs navigation events for the Wi-Fi list page and
 * the last page.
 */
package app.webview

import androidx.viewpager.widget.ViewPager
import com.alvaza.cmwifi.main.MainActivity
import com.xy.xinye.wifi.R
import app.wifi.home.WifiListFragment
import app.alive.EventTracker

class PageChangeListener(private val activity: MainActivity) : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        MainActivity.setStatusBarColor(activity, R.color.colorPrimary)
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        pager.setCurrentItem(position, true)
        if (activity.fragments[position] is WifiListFragment) {
            EventTracker.track("navigation", "wifi", null)
        }
        // The last fragment counts as the "me" page, so with four fragments, position 3 logs it.
        if (position == activity.fragments.size - 1) {
            EventTracker.track("navigation", "me", null)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
