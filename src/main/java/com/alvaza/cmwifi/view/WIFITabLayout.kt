/*
 * Builds the bottom tab bar from three MainTabView items that share the same normal and selected
 * colours. The middle tab has an empty title and is passed View.GONE. The first tab is added only
 * when the config service reports ready, and the other two are always added.
 */
package com.alvaza.cmwifi.view

import app.ServiceLocator
import app.config.ConfigService
import app.util.ViewUtils
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.xy.xinye.wifi.R

class WIFITabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : MainTabLayout(context, attrs) {

    private var titles = arrayOf("资讯", "", "我的")
    /**
     * A null service throws while the layout is constructed.
     */
    val config: ConfigService = ServiceLocator.getInstance().getService(ConfigService::class.java, null)

    /**
     * Property initialisers run in declaration order, so config is already set when this block
     * calls isReady.
     */
    init {
        val colorNormal = ViewUtils.getColor(R.color.color_tab_normal)
        val colorSelected = ViewUtils.getColor(R.color.colorPrimary)
        val tabItems = arrayOf<MainTabView>(
                MainTabView(context, R.drawable.icon_news, R.drawable.icon_news_selected, titles[0], colorNormal, colorSelected),
                MainTabView(context, R.drawable.icon_wifi, R.drawable.icon_wifi_selected, titles[1], colorNormal, colorSelected, View.GONE),
                MainTabView(context, R.drawable.icon_video, R.drawable.icon_video_selected, titles[2], colorNormal, colorSelected)
        )

        for (tab in tabItems) {
            if(tab.name == titles[0]) {
                if(config.isReady()) {
                    addTabView(tab)
                }
            } else  {
                addTabView(tab)
            }
        }
    }
}
