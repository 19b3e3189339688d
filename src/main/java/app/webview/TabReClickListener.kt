/*
 * When a tab is clicked again, moves the main pager smoothly to that tab's index, leaving the
 * status bar colour unchanged.
 */
package app.webview

import androidx.viewpager.widget.ViewPager
import com.alvaza.cmwifi.main.MainActivity
import com.alvaza.cmwifi.view.MainTabLayout
import com.xy.xinye.wifi.R

class TabReClickListener(private val activity: MainActivity) : MainTabLayout.OnTabReClickListener {
    override fun onReClick(index: Int) {
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        pager.setCurrentItem(index, true)
    }
}
