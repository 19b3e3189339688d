/*
 * Builds a vertical, centred stack of an icon over a title, and swaps the icon resource and the
 * text colour whenever the selected state changes. MainTabLayout sets that state through
 * isSelected.
 */
package com.alvaza.cmwifi.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * One bottom tab: an icon over a title, each with a normal and a selected look.
 */
class MainTabView @JvmOverloads constructor(
        context: Context,
        private val iconRes: Int,
        private val selectedIconRes: Int,
        val name: String,
        private val colorNormal: Int,
        private val colorSelected: Int,
        titleVisibility: Int = View.VISIBLE) : LinearLayout(context) {

    private val icon = ImageView(context)
    private val title = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        title.text = name
        // GONE or INVISIBLE here leaves only the icon showing, though the title text is still set.
        title.visibility = titleVisibility
        addView(icon)
        addView(title)
        // Applies the normal icon and colour right away, because no selection has been made yet.
        setSelected(false)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        icon.setImageResource(if (selected) selectedIconRes else iconRes)
        title.setTextColor(if (selected) colorSelected else colorNormal)
    }
}
