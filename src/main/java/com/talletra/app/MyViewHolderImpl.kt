/*
 * Builds and fills the rows of the Wi-Fi home list through the WifiViewHolderFactory interface.
 * create() picks a layout and holder class from the view type constant. bind() takes the WifiBean
 * at the position, casts the given holder to the class that matches the bean's type, and sets
 * text, icons, backgrounds and click handlers. The top card and the tools row read a shared
 * "network_state" value through ViewUtils on each bind, so they reflect a state change only when
 * they are rebound. Most taps first go through itemClickListener.onPermissionGet, and only inside
 * its callback do they log an event with EventTracker and open a screen; ad rows borrow views from
 * viewCache, keyed by position.
 */
package com.talletra.app

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ServiceLocator
import app.suggest.SuggestionPolicy
import app.wifi.WifiView
import app.wifi.adapter.WifiListAdapter
import app.wifi.adapter.WifiViewHolderFactory
import app.util.TrafficMonitor
import app.util.ViewUtils
import app.util.WifiUtils
import app.text.TextBuilder
import com.airbnb.lottie.LottieAnimationView
import com.alvaza.cmwifi.bean.WifiBean
import com.alvaza.cmwifi.main.network.WifiInfoActivity
import com.alvaza.cmwifi.main.network.WifiTestSpeedActivity
import com.alvaza.cmwifi.main.new_clean.JunkCleanActivity
import com.xy.xinye.wifi.R
import app.util.AppUtils
import app.alive.EventTracker

/**
 * Keeps no per-row state of its own. Every holder it creates is an inner class, so each one keeps
 * a reference to this factory instance.
 */
class MyViewHolderImpl() : WifiViewHolderFactory {
    @JvmField
    var mInit: Boolean = false

    /**
     * viewType is matched against the five WiFiAdapter item constants. Any other value falls
     * through to a plain Wi-Fi row built from itemWifi, so an unknown type still gets a holder.
     * Every layout is inflated with attachToRoot false, because RecyclerView attaches the row
     * itself.
     */
    override fun create(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemWifi = LayoutInflater.from(parent.context).inflate(R.layout.item_wifi, parent, false)
        when (viewType) {
            WiFiAdapter.ITEM_TYPE_WIFI -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_wifi, parent, false)
                return WifiViewHolder(view)
            }
            WiFiAdapter.ITEM_TYPE_TOP -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_wifi_top1, parent, false)
                return WifiTopViewHolder(view)
            }
            WiFiAdapter.ITEM_TYPE_CLEAN -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_wifi_clean1, parent, false)
                return WifiCleanViewHolder(view)
            }
            WiFiAdapter.ITEM_TYPE_LOST -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_wifi_lost, parent, false)
                return WifiLostViewHolder(view)
            }
            WiFiAdapter.ITEM_TYPE_AD -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_wifi_ad, parent, false)
                return WifiADViewHolder(view)
            }
        }
        return WifiViewHolder(itemWifi)
    }

    /**
     * Looks up the child views once, when the holder is created, so bind() does not search for
     * them again. viewBottom is shown on every Wi-Fi row except the last one.
     */
    inner class WifiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.item_tv_wifi_name)
        val connect: TextView = itemView.findViewById(R.id.item_tv_connect)
        val viewBottom: View = itemView.findViewById(R.id.view_bottom)
    }

    /**
     * ivBg is a Lottie animation view whose playback bind() starts and stops. bind() also uses its
     * tag to hold the attach listener from the current bind.
     */
    inner class WifiTopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvState: TextView = itemView.findViewById(R.id.item_tv_wifi_state)
        val tvWifiName: TextView = itemView.findViewById(R.id.tv_wifi_name)
        val tvUploadSpeed: TextView = itemView.findViewById(R.id.tv_upload_speed)
        val tvDownloadSpeed: TextView = itemView.findViewById(R.id.tv_download_speed)
        val ivBg: LottieAnimationView = itemView.findViewById(R.id.iv_bg)
        val ivWifiStatus: ImageView = itemView.findViewById(R.id.iv_wifi_status)
        val ivMenu: ImageView = itemView.findViewById(R.id.iv_menu)
        val ivPermission: ImageView = itemView.findViewById(R.id.iv_permission)
        val tvTip: TextView = itemView.findViewById(R.id.tv_wifi_top_title)
        val linState: LinearLayout = itemView.findViewById(R.id.lin_state)
    }

    /**
     * linNetwork is hidden as a whole when network_state is 2 or 3. The other buttons stay bound
     * in every state.
     */
    inner class WifiCleanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val deepClean: TextView = itemView.findViewById(R.id.item_tv_deep_clean)
        val boost: TextView = itemView.findViewById(R.id.item_tv_boost)
        val cool: TextView = itemView.findViewById(R.id.item_tv_cool)
        val networkBoost: TextView = itemView.findViewById(R.id.item_tv_network_boost)
        val networkSpeed: TextView = itemView.findViewById(R.id.item_tv_network_speed_test)
        val checkNetwork: TextView = itemView.findViewById(R.id.item_tv_network_check)
        val linNetwork: LinearLayout = itemView.findViewById(R.id.item_lin_network)
    }

    /**
     * The single button on this row turns Wi-Fi on directly, without a permission check.
     */
    inner class WifiLostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val openWifi: TextView = itemView.findViewById(R.id.tv_open_wifi)
    }

    /**
     * flAd is only a container. The ad view itself comes from viewCache during bind().
     */
    inner class WifiADViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val flAd: FrameLayout = itemView.findViewById(R.id.item_fl_ad)
    }

    /**
     * Does nothing on an empty list; otherwise position must be a valid index. Rows whose bean or
     * type is null keep whatever they showed before. The casts below assume the adapter created
     * baseHolder for the same constant that wifiBean.type holds; if they differ, a
     * ClassCastException is thrown.
     */
    override fun bind(
        itemClickListener: WifiListAdapter.WifiItemClickListener?,
        viewCache: MutableMap<Int, View>,
        wifiList: List<WifiBean>,
        baseHolder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (wifiList.size > 0) {
            val wifiBean = wifiList[position]
            if (wifiBean == null || wifiBean.type == null) {
                return
            }
            when (wifiBean.type) {
                WiFiAdapter.ITEM_TYPE_WIFI -> {
                    val holder: WifiViewHolder = baseHolder as WifiViewHolder
                    // previousBean is null for the first row and the last row, so the first row is
                    // treated as following a non-Wi-Fi row. Example with [TOP, CLEAN, WIFI, WIFI,
                    // WIFI]: position 2 follows CLEAN and gets the top background; position 3
                    // follows WIFI and turns white; position 4 is last and gets the bottom
                    // background, a 20dp bottom margin and no viewBottom.
                    val previousBean = if (position == wifiList.size - 1 || position <= 0) null else wifiList[position - 1]
                    val isLast = position == wifiList.size - 1
                    val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                    // Both margins are reset first because a recycled holder may still carry the
                    // margins of the row it showed before.
                    params.topMargin = 0
                    params.bottomMargin = 0
                    if (isLast) {
                        // 最后一条
                        holder.itemView.setBackgroundResource(R.drawable.bg_item_wifi_bottom)
                        params.bottomMargin = AppUtils.dp2px(holder.itemView.context, 20f)
                    } else {
                        if (previousBean?.type != WiFiAdapter.ITEM_TYPE_WIFI) {
                            // A row directly after an ad gets a 10dp top gap. After any other
                            // non-Wi-Fi row it gets none.
                            if (previousBean?.type == WiFiAdapter.ITEM_TYPE_AD) {
                                params.topMargin = AppUtils.dp2px(holder.itemView.context, 10f)
                            }
                            holder.itemView.setBackgroundResource(R.drawable.bg_item_wifi_top)
                        } else {
                            // 上一条同为 wifi 时为白色
                            holder.itemView.setBackgroundColor(Color.WHITE)
                        }
                    }
                    if (isLast) {
                        ViewUtils.hide(holder.viewBottom)
                    } else {
                        ViewUtils.show(holder.viewBottom)
                    }
                    // Assigning the params back requests a new layout, so the changed margins take
                    // effect.
                    holder.itemView.layoutParams = params
                    holder.name.text = wifiBean.result?.SSID
                    // Signal icon mapping: level 30 shows level_1, 80 shows level_2, and 100 or
                    // any other value shows level_3.
                    var drawable =
                        holder.itemView.context.resources.getDrawable(R.drawable.icon_wifi_level_3)
                    when (wifiBean.level) {
                        80 -> {
                            drawable = holder.itemView.context.resources
                                .getDrawable(R.drawable.icon_wifi_level_2)
                        }
                        100 -> {
                            drawable = holder.itemView.context.resources
                                .getDrawable(R.drawable.icon_wifi_level_3)
                        }
                        30 -> {
                            drawable = holder.itemView.context.resources
                                .getDrawable(R.drawable.icon_wifi_level_1)
                        }
                    }
                    holder.name.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                    // The connect label is shown only when sharedPrefs holds a non-empty string
                    // keyed by this SSID and that SSID is not the one currently connected. A null
                    // SSID skips the whole block.
                    wifiBean.result?.let {
                        val wifiName = it.SSID ?: return@let
                        val pwd: String? = AppUtils.sharedPrefs.getString(wifiName, "")
                        if (!pwd.isNullOrEmpty()) {
                            if (WifiUtils.getCurrentSsid() != wifiName) {
                                ViewUtils.show(holder.connect)
                            } else {
                                ViewUtils.hide(holder.connect)
                            }
                        } else {
                            ViewUtils.hide(holder.connect)
                        }
                    }

                    // The listener captures this bind's wifiBean, so a recycled row gets a fresh
                    // listener each time. With no itemClickListener, the tap does nothing. The
                    // scan result is passed to the WifiView service before WifiInfoActivity is
                    // launched with 2; the top card's details tap passes 1 instead.
                    holder.itemView.setOnClickListener {
                        if (itemClickListener != null) {
                            itemClickListener.onPermissionGet {
                                EventTracker.track("main", "wifi_list", null)
                                wifiBean.result?.let {
                                    ServiceLocator.getInstance()
                                        .get(WifiView::class.java, null).setCurrentScanResult(it)
                                    WifiInfoActivity.launch(
                                        holder.itemView.context,
                                        2
                                    )
                                }

                            }
                        }
                    }
                }
                WiFiAdapter.ITEM_TYPE_TOP -> {
                    val holder: WifiTopViewHolder = baseHolder as WifiTopViewHolder
                    // The tag holds the attach listener from the previous bind. Removing it first
                    // keeps recycled holders from stacking listeners that would each call
                    // playAnimation() and cancelAnimation().
                    if (holder.ivBg.tag != null) {
                        holder.ivBg.removeOnAttachStateChangeListener(holder.ivBg.tag as? View.OnAttachStateChangeListener)
                    }
                    // States 2 and 3 hide ivBg, so a later connected bind has to show it again and
                    // call playAnimation() on it.
                    if (holder.ivBg.visibility == View.GONE) {
                        ViewUtils.show(holder.ivBg)
                        holder.ivBg.playAnimation()
                    }
                    // Ties playAnimation() and cancelAnimation() on the animation view to the row
                    // being attached to or detached from the window, so scrolling the card off
                    // screen and back repeats them.
                    val attachStateChangeListener = object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View) {
                            holder.ivBg.playAnimation()
                        }

                        override fun onViewDetachedFromWindow(v: View) {
                            holder.ivBg.cancelAnimation()
                        }
                    }
                    holder.ivBg.addOnAttachStateChangeListener(attachStateChangeListener)
                    holder.ivBg.tag = attachStateChangeListener
                    // Menu and permission taps reach itemClickListener only when it also
                    // implements ClickListener; otherwise they do nothing.
                    holder.ivMenu.setOnClickListener {
                        if (itemClickListener is ClickListener) {
                            itemClickListener.menuClick()
                        }
                    }
                    holder.ivPermission.setOnClickListener {
                        if (itemClickListener is ClickListener) {
                            itemClickListener.permissionClick()
                        }
                    }
                    // network_state chooses the card's look. States 1 and 5 show live traffic,
                    // states 2 and 3 show the disconnected state, and any other value leaves
                    // whatever the previous bind set.
                    when (ViewUtils.getInt("network_state")) {
                        1 -> {
                            // When shouldSuggest(11) is true, the tip shows the stored
                            // pull_wifi_boost number as a percentage; otherwise it shows the
                            // curr_wifi_can_boost string. The speeds are read from TrafficMonitor
                            // once per bind, so they refresh only when the row is bound again.
                            holder.tvTip.text = if (ServiceLocator.getInstance()
                                    .get(SuggestionPolicy::class.java, null).shouldSuggest(11)
                            ) "本次已为您加速${ViewUtils.getInt("pull_wifi_boost")}%" else ViewUtils.getString(
                                R.string.curr_wifi_can_boost
                            )
                            holder.tvDownloadSpeed.text = TrafficMonitor.getInstance().rxSpeedText
                            holder.tvWifiName.text = wifiBean.name
                            holder.tvUploadSpeed.text = TrafficMonitor.getInstance().txSpeedText
                            ViewUtils.hide(holder.ivWifiStatus)
                            ViewUtils.show(holder.tvTip)
                            holder.tvState.text = "已连接"
                            holder.linState.setOnClickListener {
                                if (itemClickListener != null) {
                                    itemClickListener.onPermissionGet {
                                        EventTracker.track("main", "details", null)
                                        WifiInfoActivity.launch(
                                            holder.itemView.context,
                                            1
                                        )
                                    }
                                }
                            }
                            // A tap on the animation logs acceleration and passes code 11 to
                            // TextBuilder.jump, which is the same code checked by shouldSuggest
                            // above.
                            holder.ivBg.setOnClickListener {
                                if (itemClickListener != null) {
                                    itemClickListener.onPermissionGet {
                                        EventTracker.track("main", "acceleration", null)
                                        TextBuilder.jump(
                                            holder.itemView,
                                            "holder.itemView",
                                            11,
                                            "main"
                                        )
                                    }
                                }
                            }
                        }
                        5 -> {
                            // 移动网络
                            holder.tvTip.text = if (ServiceLocator.getInstance()
                                    .get(SuggestionPolicy::class.java, null).shouldSuggest(15)
                            ) "本次已为您加速${ViewUtils.getInt("pull_mobile_boost")}%" else ViewUtils.getString(
                                R.string.net_can_boost
                            )
                            holder.tvWifiName.text = ViewUtils.getString(R.string.mobile)
                            holder.tvDownloadSpeed.text = TrafficMonitor.getInstance().rxSpeedText
                            holder.tvUploadSpeed.text = TrafficMonitor.getInstance().txSpeedText
                            ViewUtils.hide(holder.ivWifiStatus)
                            ViewUtils.show(holder.tvTip)
                            holder.tvState.text = "已连接"
                            // linState gets an empty listener so that a details tap left over from
                            // a Wi-Fi bind does not open WifiInfoActivity here.
                            holder.linState.setOnClickListener{}
                            holder.ivBg.setOnClickListener {
                                if (itemClickListener != null) {
                                    itemClickListener.onPermissionGet {
                                        EventTracker.track("main", "move", null)
                                        TextBuilder.jump(
                                            holder.itemView,
                                            "holder.itemView",
                                            15,
                                            "main"
                                        )
                                    }
                                }
                            }
                        }
                        // Hides the animation and calls cancelAnimation() directly, since hiding it
                        // does not detach it from the window. tvTip is made invisible rather than
                        // gone, so the card keeps its height. Listeners are replaced with empty
                        // ones so stale actions from a connected bind don't fire. ivBg's click
                        // listener stays, but the view is hidden.
                        2, 3 -> {
                            holder.ivWifiStatus.setImageResource(R.drawable.bg_not_net)
                            ViewUtils.show(holder.ivWifiStatus)
                            holder.ivWifiStatus.setOnClickListener {}
                            ViewUtils.hide(holder.ivBg)
                            holder.ivBg.cancelAnimation()
                            ViewUtils.invisible(holder.tvTip)
                            holder.tvState.text = "未连接"
                            // The "--" placeholders replace the name and speeds left over from a
                            // connected bind.
                            holder.tvWifiName.text = "--"
                            holder.tvDownloadSpeed.text = "--"
                            holder.tvUploadSpeed.text = "--"
                            holder.linState.setOnClickListener {}
                        }
                    }
                }
                WiFiAdapter.ITEM_TYPE_CLEAN -> {
                    val holder: WifiCleanViewHolder = baseHolder as WifiCleanViewHolder
                    // States 1 and 5 both show linNetwork with the same speed test action, but
                    // checkNetwork gets a different label and target code (14 or 16). States 2 and
                    // 3 only hide linNetwork and leave any earlier listeners on the hidden views.
                    when (ViewUtils.getInt("network_state")) {
                        1 -> {
                            // wifi,测网速, 检测网络
                            ViewUtils.show(holder.linNetwork)
                            holder.checkNetwork.text = ViewUtils.getString(R.string.item_wifi_top_anti_rubbing_net)
                            holder.networkSpeed.setOnClickListener {
                                if (itemClickListener != null) {
                                    itemClickListener.onPermissionGet {
                                        EventTracker.track("main", "velocity", null)
                                        val context = holder.itemView.context
                                        val intent = Intent(context, WifiTestSpeedActivity::class.java)
                                        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity
                                        // is started from a context that is not an Activity, for
                                        // example when the row was inflated with an application
                                        // context.
                                        if (context !is Activity) {
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        }
                                        context.startActivity(intent)
                                    }
                                }
                            }
                            holder.checkNetwork.setOnClickListener {
                                if (itemClickListener != null) {
                                    itemClickListener.onPermissionGet {
                                        EventTracker.track("main", "rubbing", null)
                                        TextBuilder.jump(
                                            holder.itemView,
                                            "holder.itemView",
                                            14,
                                            "main"
                                        )
                                    }
                                }
                            }
                        }
                        2, 3 -> {
                            ViewUtils.hide(holder.linNetwork)

                        }
                        5 -> {
                            ViewUtils.show(holder.linNetwork)
                            holder.checkNetwork.text = ViewUtils.getString(R.string.safe_test_text)
                            holder.checkNetwork.setOnClickListener {
                                if (itemClickListener != null) {
                                    itemClickListener.onPermissionGet {
                                        EventTracker.track("main", "safe", null)
                                        TextBuilder.jump(
                                            holder.itemView,
                                            "holder.itemView",
                                            16,
                                            "main"
                                        )
                                    }
                                }
                            }
                            holder.networkSpeed.setOnClickListener {
                                if (itemClickListener != null) {
                                    itemClickListener.onPermissionGet {
                                        EventTracker.track("main", "velocity", null)
                                        val context = holder.itemView.context
                                        val intent = Intent(context, WifiTestSpeedActivity::class.java)
                                        if (context !is Activity) {
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        }
                                        context.startActivity(intent)
                                    }
                                }
                            }
                        }
                    }
                    // boost, cool and deepClean are bound in every state, including any
                    // network_state value that none of the branches above handles.
                    holder.boost.setOnClickListener {
                        if (itemClickListener != null) {
                            itemClickListener.onPermissionGet {
                                EventTracker.track("main", "boost", null)
                                TextBuilder.jump(
                                    holder.itemView, "holder.itemView", 3, "main"
                                )
                            }
                        }
                    }
                    holder.cool.setOnClickListener {
                        if (itemClickListener != null) {
                            itemClickListener.onPermissionGet {
                                EventTracker.track("main", "cool", null)
                                TextBuilder.jump(
                                    holder.itemView, "holder.itemView", 2, "main"
                                )
                            }
                        }
                    }
                    holder.deepClean.setOnClickListener {
                        if (itemClickListener != null) {
                            itemClickListener.onPermissionGet {
                                EventTracker.track("main", "clear", null)
                                // When shouldSuggest(0) is true, the tap goes through
                                // TextBuilder.jump with code 0; otherwise JunkCleanActivity opens
                                // directly with source main.
                                if (ServiceLocator.getInstance()
                                        .get(SuggestionPolicy::class.java, null).shouldSuggest(0)
                                ) {
                                    TextBuilder.jump(
                                        holder.itemView,
                                        "holder.itemView",
                                        0,
                                        "main"
                                    )
                                } else {
                                    JunkCleanActivity.start(holder.itemView.context, "main")
                                }
                            }
                        }
                    }
                }
                WiFiAdapter.ITEM_TYPE_LOST -> {
                    val holder: WifiLostViewHolder = baseHolder as WifiLostViewHolder
                    // Unlike the other rows, this tap skips onPermissionGet and works even when
                    // itemClickListener is null.
                    holder.openWifi.setOnClickListener {
                        EventTracker.track(
                            "main",
                            "wifi_open",
                            null
                        )
                        WifiUtils.enableWifi()
                    }
                }
                WiFiAdapter.ITEM_TYPE_AD -> {
                    // The cached view is first removed from its old parent, because a View can
                    // have only one parent and addView throws IllegalStateException otherwise.
                    // removeAllViews then drops an ad left from an earlier position. If viewCache
                    // has no entry for this position, the container keeps what it already held.
                    val holder: WifiADViewHolder = baseHolder as WifiADViewHolder
                    // The ad view kept for this position moves into this row's container.
                    viewCache[position]?.let {
                        (it.parent as? ViewGroup)?.removeView(it)
                        holder.flAd.removeAllViews()
                        holder.flAd.addView(it)
                    }
                }
            }
        }
    }
}
