/*
 * Reacts only when the drawer finishes opening, by making the drawer view clickable; sliding,
 * closing and state changes do nothing.
 */
package app.webview

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout

class MainDrawerListener : DrawerLayout.DrawerListener {
    override fun onDrawerClosed(drawerView: View) {}

    override fun onDrawerOpened(drawerView: View) {
        drawerView.isClickable = true
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

    override fun onDrawerStateChanged(newState: Int) {}
}
