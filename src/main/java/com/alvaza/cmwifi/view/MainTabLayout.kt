/*
 * Lays its tabs out in one horizontal row of equal widths and tracks a single selected index,
 * which is -1 until something is selected. Clicks, the pager and init all go through selectItem,
 * which ignores indexes outside the tabs and marks exactly one tab selected. Only clicks notify
 * the click listener.
 */
package com.alvaza.cmwifi.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager

/**
 * A row of bottom tabs bound to a ViewPager: tab i shows page i. A click on another tab goes to
 * the listener, a click on the selected tab to the re-click listener.
 */
open class MainTabLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface OnTabClickListener {
        fun onClick(index: Int, position: Int)
    }

    interface OnTabReClickListener {
        fun onReClick(index: Int)
    }

    var listener: OnTabClickListener? = null
    var reClickListener: OnTabReClickListener? = null
    private val tabs = ArrayList<MainTabView>()
    private var selected = -1

    init {
        orientation = HORIZONTAL
    }

    fun addTabView(tab: MainTabView) {
        // The index is captured when the tab is added; tabs are never removed here, so it stays
        // that tab's position.
        val position = tabs.size
        tabs.add(tab)
        // Width 0 with weight 1 gives every tab an equal share of the row.
        addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        tab.setOnClickListener {
            // Because selected starts at -1, the first click on any tab selects it instead of
            // counting as a re-click.
            if (position == selected) {
                reClickListener?.onReClick(position)
            } else {
                selectItem(position, true)
            }
        }
    }

    /** Keeps the selected tab in step with the pager's page. */
    fun attachViewPager(pager: ViewPager) {
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectItem(position, false)
            }
        })
    }

    fun init(position: Int) {
        selectItem(position, false)
    }

    /** Marks the tab selected; with notify the click listener is told as well. */
    fun selectItem(position: Int, notify: Boolean) {
        if (position < 0 || position >= tabs.size) {
            return
        }
        selected = position
        for (i in tabs.indices) {
            tabs[i].isSelected = i == position
        }
        if (notify) {
            // Both arguments carry the same index.
            listener?.onClick(position, position)
        }
    }
}
