/*
 * On a tab click, resets the status bar colour and moves the main pager smoothly to the tab's
 * position. The index argument is not used.
 */
package app.webview

import androidx.viewpager.widget.ViewPager
import com.alvaza.cmwifi.main.MainActivity
import com.alvaza.cmwifi.view.MainTabLayout
import com.xy.xinye.wifi.R

class TabClickListener(private val activity: MainActivity) : MainTabLayout.OnTabClickListener {
    override fun onClick(index: Int, position: Int) {
        MainActivity.setStatusBarColor(activity, R.color.colorPrimary)
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        pager.setCurrentItem(position, true)
    }
}
