/*
 * Builds and fills the rows of the Wi-Fi list. create inflates one of five layouts by view type
 * and wraps it in the matching inner holder; bind reads the bean at the position, casts the holder
 * by bean.type and writes text, icons, visibility and click listeners. The top row also reads the
 * stored network_state value and shows one of four layouts: boost tools for a connected network
 * (1), a button that does nothing (2), a button that enables Wi-Fi (3) or mobile network speed
 * (5). Every row listener captures the adapter's WifiItemClickListener and acts only inside its
 * onPermissionGet, logging an event and then calling startAction with a numeric id or opening a
 * screen. The ad row keeps ad views in the caller's viewCache, keyed by position, so a recycled
 * holder can show the same view again.
 */
package app.wifi.adapter

import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import app.ServiceLocator
import app.alive.EventTracker
import app.alive.NetUtils
import app.util.AppUtils
import app.suggest.SuggestionPolicy
import app.text.TextBuilder
import app.util.TrafficMonitor
import app.util.ViewUtils
import app.util.WifiUtils
import app.wifi.WifiView
import com.airbnb.lottie.LottieAnimationView
import com.alvaza.cmwifi.bean.WifiBean
import com.alvaza.cmwifi.main.network.WifiInfoActivity
import com.alvaza.cmwifi.main.network.WifiTestSpeedActivity
import com.alvaza.cmwifi.main.new_clean.JunkCleanActivity
import com.xy.xinye.wifi.R

/**
 * The class holds no fields, so one instance can serve every holder; the only state it changes is
 * in the views it binds and in the viewCache map passed in by the caller.
 */
class DefaultWifiViewHolderFactory : WifiViewHolderFactory {

    /**
     * The type picks the click behavior. 0 and 1 both log the event and enable Wi-Fi, and 2 does
     * nothing. The shared instances below are the only ones created.
     */
    class OpenWifiClickListener(private val type: Int) : View.OnClickListener {

        /**
         * One instance of each serves every row that uses it, so onClick reads nothing from the
         * clicked view or any holder, and the objects keep no per-row state.
         */
        companion object {

            /**
             * Set on the top row's boost button when network_state is 3.
             */
            @JvmField
            val OPEN_WIFI_PRIMARY: OpenWifiClickListener = OpenWifiClickListener(0)

            /**
             * Set on the open-Wi-Fi text of every type 4 row.
             */
            @JvmField
            val OPEN_WIFI_SECONDARY: OpenWifiClickListener = OpenWifiClickListener(1)

            /**
             * Set on the top row's boost button when network_state is 2, so a click there neither
             * logs an event nor changes Wi-Fi.
             */
            @JvmField
            val NO_OP: OpenWifiClickListener = OpenWifiClickListener(2)
        }

        /**
         * The event is tracked before WifiUtils.enableWifi is called, so the click is counted even
         * if that call throws.
         */
        override fun onClick(v: View) {
            when (type) {
                0, 1 -> {
                    EventTracker.track("main", "wifi_open", null)
                    WifiUtils.enableWifi()
                }
                2 -> return
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * viewCache belongs to the caller and maps an adapter position to the ad view shown there;
     * only the type 5 branch reads or writes it. listener may be null, and every row listener that
     * captures it then ignores clicks. The holder must be the one create built for the row's view
     * type, since each branch casts it without checking.
     */
    override fun bind(
        listener: WifiListAdapter.WifiItemClickListener?,
        viewCache: MutableMap<Int, View>,
        wifiList: List<WifiBean>,
        baseHolder: RecyclerView.ViewHolder,
        position: Int
    ) {

        // An empty list returns without binding. Otherwise position must be a valid index into
        // wifiList, or the lookup throws.
        if (wifiList.isNotEmpty()) {
            val bean = wifiList[position]
            // Beans without a type leave the holder untouched. The type decides which holder class
            // the cast below expects, and it must match the viewType used in create.
            if (bean == null || bean.type == null) {
                return
            }
            // The branches below test types 1 to 5 one after another; any other value, such as 0
            // or 6, matches none of them, and the holder keeps what an earlier bind put there.
            val type = bean.type
            if (type != null && type == 1) {
                val topHolder = baseHolder as TopViewHolder

                // Name, state and level caption are written first for every network_state; state 5
                // later overwrites all three, and state 3 replaces the state text with a red HTML
                // version.
                topHolder.state.text = bean.state
                topHolder.wifiName.text = bean.name
                topHolder.levelSubText.text = ViewUtils.getString(R.string.item_wifi_top_level)
                // shouldSuggest(11) decides whether the tip shows the stored "pull_wifi_boost"
                // percentage. A stored 35 gives the prefix followed by "35%". The same id 11 is
                // passed to startAction by the boost button in state 1.
                topHolder.tipText.text = if (ServiceLocator.factory().get(SuggestionPolicy::class.java, null).shouldSuggest(11)) {
                    TextBuilder.of("本次已为您加速")
                        .append(ViewUtils.getInt("pull_wifi_boost"))
                        .append('%')
                        .toString()
                } else {
                    ViewUtils.getString(R.string.curr_wifi_can_boost)
                }
                // The icon is converted to an Int and used as a drawable resource id.
                if (bean.icon != null) {
                    // Without an icon the image from an earlier bind stays for now. States 1, 2, 3
                    // and 5 each set their own image below, so bean.icon stays visible only when
                    // network_state is some other value.
                    topHolder.stateIcon.setImageResource(bean.icon!!.toInt())
                }
                // Every optional view is shown here before the network_state branch hides some of
                // them. A recycled holder therefore starts each bind from the same visible set,
                // and state 1 relies on this because it hides nothing itself.
                val drawable =
                    ServiceLocator.appContext.resources.getDrawable(R.drawable.icon_wifi_level)
                // Restores the level drawable that state 5 removes, so a holder that moves from
                // state 5 back to state 1 shows the icon again.
                topHolder.levelText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                ViewUtils.show(topHolder.levelLayout)
                ViewUtils.show(topHolder.boostLayout)
                ViewUtils.show(topHolder.stateIcon)
                ViewUtils.show(topHolder.lottieView)
                ViewUtils.show(topHolder.tipText)

                // Only network_state values 1, 2, 3 and 5 are handled. Any other value keeps the
                // defaults set just above.
                when (ViewUtils.getInt("network_state")) {
                    // After this branch the lottie view and tip remain visible, the level and
                    // boost layouts are gone, and the button shows the can_not_boost text.
                    2 -> {
                        ViewUtils.show(topHolder.lottieView)
                        ViewUtils.show(topHolder.tipText)
                        ViewUtils.hide(topHolder.levelLayout)
                        ViewUtils.hide(topHolder.boostLayout)
                        topHolder.boostButton.text = ViewUtils.getString(R.string.can_not_boost)
                        topHolder.boostButton.setBackgroundResource(R.drawable.bg_circular_wifi_button_999)
                        topHolder.stateIcon.setImageResource(R.drawable.icon_wifi_unconnect)
                        // Listeners are cleared or set to NO_OP because a recycled holder may
                        // still carry listeners from a state bound earlier.
                        topHolder.wifiNameLayout.setOnClickListener(null)
                        topHolder.boostButton.setOnClickListener(OpenWifiClickListener.NO_OP)
                    }
                    // By the end of this branch, among the level, boost, lottie and tip views only
                    // the boost layout stays visible, on a white background. The show calls for
                    // the lottie view and tip at the start are undone below.
                    3 -> {
                        ViewUtils.show(topHolder.lottieView)
                        ViewUtils.show(topHolder.tipText)
                        ViewUtils.hide(topHolder.levelLayout)
                        ViewUtils.hide(topHolder.boostLayout)
                        // The state text is wrapped in a red font tag and parsed as HTML. A state
                        // of "X" becomes "<font color='red'>X</font>".
                        topHolder.state.text = Html.fromHtml(TextBuilder.of("<font color='red'>").append(bean.state).append("</font>").toString())
                        topHolder.boostButton.text = ViewUtils.getString(R.string.open_now)
                        topHolder.boostButton.setBackgroundResource(R.drawable.bg_circular_wifi_button)
                        topHolder.stateIcon.setImageResource(R.drawable.icon_wifi_lost)

                        ViewUtils.hide(topHolder.lottieView)
                        ViewUtils.hide(topHolder.tipText)
                        ViewUtils.show(topHolder.boostLayout)
                        topHolder.boostLayout.setBackgroundResource(R.color.white)
                        topHolder.wifiNameLayout.setOnClickListener(null)
                        topHolder.boostButton.setOnClickListener(OpenWifiClickListener.OPEN_WIFI_PRIMARY)
                    }
                    // State 1 keeps every optional view from the defaults visible and is the only
                    // state that wires all five click targets; each listener is a new object
                    // capturing this holder and the adapter's listener.
                    1 -> {
                        topHolder.netSafeText.text = ViewUtils.getString(R.string.item_wifi_top_anti_rubbing_net)
                        topHolder.boostButton.text = ViewUtils.getString(R.string.item_wifi_top_boost)
                        // With a scan result, the percentage comes from WifiUtils.getSignalScore
                        // of its level. Otherwise bean.level is shown directly, so a level of 80
                        // reads "80%".
                        bean.result?.let {
                            topHolder.levelText.text = WifiUtils.getSignalScore(it.level).toString() + "%"
                        } ?: run {
                            topHolder.levelText.text = bean.level.toString() + "%"
                        }
                        topHolder.boostButton.setBackgroundResource(R.drawable.bg_circular_wifi_button)
                        topHolder.boostLayout.setBackgroundResource(R.drawable.bg_wifi_top_boost)
                        topHolder.stateIcon.setImageResource(R.drawable.icon_wifi_connect)

                        topHolder.wifiNameLayout.setOnClickListener(DetailsClickListener(listener, topHolder))
                        topHolder.topLevelLayout.setOnClickListener(SignalClickListener(listener, topHolder))
                        topHolder.boostButton.setOnClickListener(AccelerationClickListener(listener, topHolder))
                        topHolder.testSpeedLayout.setOnClickListener(SpeedClickListener(listener, topHolder))
                        topHolder.netSafeLayout.setOnClickListener(RubbingClickListener(listener, topHolder))
                    }
                    // State 5 reuses the top layout for mobile data: name, state, caption, safety
                    // text and tip are all rewritten, and the level text shows receive speed
                    // instead of a signal percentage.
                    5 -> {
                        // This local type shadows the bean type read earlier and holds the network
                        // type for the row's context.
                        val type = NetUtils.getNetworkType(baseHolder.itemView.context)
                        // Network types 2 and 3 map to "2G" and "3G". Every other value, including
                        // any unknown type, is shown as "4G".
                        val netState = when (type) {
                            2 -> "2G"
                            3 -> "3G"
                            else -> "4G"
                        }
                        // As in the Wi-Fi tip, shouldSuggest(15) selects the "pull_mobile_boost"
                        // percentage. Id 15 is also what MoveClickListener passes to startAction.
                        topHolder.tipText.text = if (ServiceLocator.factory().get(SuggestionPolicy::class.java, null).shouldSuggest(15)) {
                            TextBuilder.of("本次已为您加速")
                                .append(ViewUtils.getInt("pull_mobile_boost"))
                                .append('%')
                                .toString()
                        } else {
                            ViewUtils.getString(R.string.net_can_boost)
                        }
                        // This clears the level drawable set above, because in this state the
                        // level text shows the current receive speed rather than a signal
                        // percentage.
                        topHolder.levelText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                        topHolder.boostButton.text = ViewUtils.getString(R.string.item_wifi_top_boost)
                        topHolder.state.text = ViewUtils.getString(R.string.network_connected)
                        // The title is the generation label followed by a fixed suffix, so a
                        // network type of 3 gives "3G" and then that suffix.
                        topHolder.wifiName.text = netState + " 信号加速中"
                        topHolder.levelSubText.text = ViewUtils.getString(R.string.net_speed)
                        topHolder.netSafeText.text = ViewUtils.getString(R.string.safe_test_text)
                        // The speed text is written only when the row is bound; this method does
                        // not refresh it afterwards.
                        topHolder.levelText.text = TrafficMonitor.getInstance().rxSpeedText
                        topHolder.boostButton.text = ViewUtils.getString(R.string.item_wifi_top_boost)
                        topHolder.stateIcon.setBackgroundColor(Color.WHITE)
                        topHolder.stateIcon.setImageResource(R.drawable.mobile_state)
                        // The cast requires R.drawable.mobile_state to be an animation list; any
                        // other drawable type throws ClassCastException here. The isRunning check
                        // keeps a rebind from restarting a frame animation that is already
                        // playing.
                        val rocketAnimation = topHolder.stateIcon.drawable as AnimationDrawable
                        if (!rocketAnimation.isRunning) {
                            rocketAnimation.start()
                        }
                        topHolder.boostButton.setBackgroundResource(R.drawable.bg_circular_wifi_button)
                        topHolder.boostLayout.setBackgroundResource(R.drawable.bg_wifi_top_boost)
                        // The Move and Safe listeners take over the boost button and the net-safe
                        // layout from state 1, and the name and level layouts lose their state 1
                        // handlers.
                        topHolder.boostButton.setOnClickListener(MoveClickListener(listener, topHolder))
                        topHolder.netSafeLayout.setOnClickListener(SafeClickListener(listener, topHolder))
                        topHolder.wifiNameLayout.setOnClickListener(null)
                        topHolder.topLevelLayout.setOnClickListener(null)
                    }
                    else -> {
                    }
                }

            } else {
                if (type != null && type == 2) {

                    // A clean row writes no text. On each bind its three entries get new listeners
                    // that capture this holder.
                    val cleanHolder = baseHolder as CleanViewHolder
                    cleanHolder.boostText.setOnClickListener(BoostClickListener(listener, cleanHolder))
                    cleanHolder.coolText.setOnClickListener(CoolClickListener(listener, cleanHolder))
                    cleanHolder.deepCleanText.setOnClickListener(CleanClickListener(listener, cleanHolder))
                } else {
                    if (type != null && type == 3) {

                        val wifiHolder = baseHolder as WifiViewHolder
                        // With no scan result the title is set to null, which a TextView shows as
                        // empty text.
                        wifiHolder.name.text = bean.result?.SSID
                        val wifiDrawable: Drawable
                        // Only exact levels 100, 80 and 30 pick a distinct icon. Any other level
                        // gets the same icon as 100.
                        when (bean.level) {
                            100 -> wifiDrawable = wifiHolder.itemView.context.resources.getDrawable(R.drawable.icon_wifi_level_3)
                            80 -> wifiDrawable = wifiHolder.itemView.context.resources.getDrawable(R.drawable.icon_wifi_level_2)
                            30 -> wifiDrawable = wifiHolder.itemView.context.resources.getDrawable(R.drawable.icon_wifi_level_1)
                            else -> wifiDrawable = wifiHolder.itemView.context.resources.getDrawable(R.drawable.icon_wifi_level_3)
                        }
                        // The chosen icon is drawn left of the name at its intrinsic size.
                        wifiHolder.name.setCompoundDrawablesWithIntrinsicBounds(wifiDrawable, null, null, null)
                        // When the SSID is null neither branch runs, so connectButton keeps the
                        // visibility it had from the previous bind of this holder.
                        bean.result?.SSID?.let {
                            // The connect button is shown only when a non-empty preference is
                            // stored under this SSID as key and the SSID is not the one currently
                            // connected.
                            if (!AppUtils.preferences.getString(it, "").isNullOrEmpty() && WifiUtils.getCurrentSsid() != it) {
                                ViewUtils.show(wifiHolder.connectButton)
                            } else {
                                ViewUtils.hide(wifiHolder.connectButton)

                            }
                        }
                        // The listener captures this bean, so each bind replaces the listener to
                        // keep clicks tied to the bean now shown.
                        wifiHolder.itemView.setOnClickListener(WifiRowClickListener(listener, bean, wifiHolder))
                    } else {
                        if (type != null && type == 4) {

                            val lostViewHolder = baseHolder as LostViewHolder
                            // The shared instance is set again on every bind, so the text always
                            // enables Wi-Fi and logs the same event as the top row's button,
                            // whatever the listener argument is.
                            lostViewHolder.openWifiText.setOnClickListener(OpenWifiClickListener.OPEN_WIFI_SECONDARY)
                        } else {
                            if (type != null && type == 5) {

                                val adViewHolder = baseHolder as AdViewHolder
                                // The container is hidden up front so it only becomes visible when
                                // an ad view is actually placed or found.
                                ViewUtils.hide(adViewHolder.adContainer)

                                // Reuse the ad view kept for this position, or remember the one the container already holds
                                val ad = viewCache[position]
                                if (ad != null) {
                                    (ad.parent as? ViewGroup)?.removeView(ad)
                                    // Clearing first keeps the container at one child, the cached
                                    // ad view.
                                    adViewHolder.adContainer.removeAllViews()
                                    adViewHolder.adContainer.addView(ad)
                                    ViewUtils.show(adViewHolder.adContainer)
                                } else if (adViewHolder.adContainer.childCount > 0 && !viewCache.containsValue(adViewHolder.adContainer[0])) {
                                    // When no ad is stored for this position but the container
                                    // already holds a child kept for no other position, that child
                                    // is recorded under this position and reused on later binds.
                                    // Otherwise the container stays hidden.
                                    viewCache[position] = adViewHolder.adContainer[0]
                                    ViewUtils.show(adViewHolder.adContainer)
                                }
                            }
                        }
                    }
                }
            }

        }

    }

    /**
     * View types 1 to 5 match the bean.type values handled in bind. Any other viewType falls back
     * to a Wi-Fi row built from item_wifi.
     */
    override fun create(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_wifi, parent, false)
        return when (viewType) {
            1 -> {
                // Passing parent with attachToRoot false gives the item correct layout params
                // while leaving attachment to the RecyclerView.
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_wifi_top, parent, false)
                TopViewHolder(itemView)
            }
            2 -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_wifi_clean, parent, false)
                CleanViewHolder(itemView)
            }
            3 -> WifiViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_wifi, parent, false))
            4 -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_wifi_lost, parent, false)
                LostViewHolder(itemView)
            }
            5 -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_wifi_ad, parent, false)
                AdViewHolder(itemView)
            }
            else -> WifiViewHolder(view)
        }
    }

    /**
     * Logs "boost" and calls TextBuilder.startAction with action id 3. The captured holder is used
     * only for its itemView, which startAction receives along with the "main" source.
     */
    private class BoostClickListener(private val listener: WifiListAdapter.WifiItemClickListener?, private val holder: CleanViewHolder) : View.OnClickListener {

        override fun onClick(v: View) {
            // Every action runs only inside onPermissionGet, so with a null listener a click does
            // nothing.
            listener?.onPermissionGet {
                EventTracker.track("main", "boost", null)
                TextBuilder.startAction(holder.itemView, "holder.itemView", 3, "main")
            }
        }
    }

    /**
     * Follows the boost listener's pattern with event "cool" and action id 2.
     */
    private class CoolClickListener(private val listener: WifiListAdapter.WifiItemClickListener?, private val holder: CleanViewHolder) : View.OnClickListener {

        override fun onClick(v: View) {
            listener?.onPermissionGet {
                EventTracker.track("main", "cool", null)
                TextBuilder.startAction(holder.itemView, "holder.itemView", 2, "main")
            }
        }
    }

    /**
     * This is the only clean-row action that may skip startAction and open a screen directly.
     */
    private class CleanClickListener(private val listener: WifiListAdapter.WifiItemClickListener?, private val holder: CleanViewHolder) : View.OnClickListener {

        override fun onClick(v: View) {
            listener?.onPermissionGet {
                EventTracker.track("main", "clear", null)
                // shouldSuggest(0) chooses between startAction with id 0 and opening
                // JunkCleanActivity directly.
                if (ServiceLocator.factory().get(SuggestionPolicy::class.java, null).shouldSuggest(0)) {
                    TextBuilder.startAction(holder.itemView, "holder.itemView", 0, "main")
                } else {
                    // The activity gets the row's context and the same "main" source string that
                    // the startAction calls receive.
                    JunkCleanActivity.start(holder.itemView.context, "main")
                }
            }
        }
    }

    /**
     * It captures the bean as well as the holder, so it is the only listener whose result depends
     * on the row's data.
     */
    private class WifiRowClickListener(private val listener: WifiListAdapter.WifiItemClickListener?, private val bean: WifiBean, private val holder: WifiViewHolder) : View.OnClickListener {

        override fun onClick(v: View) {
            listener?.onPermissionGet {
                EventTracker.track("main", "wifi_list", null)
                // Without a scan result the click is logged but nothing is connected or opened.
                // Connecting starts before the info screen is launched with 2, while the details
                // and signal clicks launch it with 1.
                bean.result?.let {
                    ServiceLocator.factory().get(WifiView::class.java, null).setCurrentScanResult(it)
                    WifiInfoActivity.launch(holder.itemView.context, 2)
                }
            }
        }
    }

    /**
     * Launches WifiInfoActivity with argument 1 and captures no bean, so the result does not
     * depend on which row data is bound.
     */
    private class DetailsClickListener(private val listener: WifiListAdapter.WifiItemClickListener?, private val holder: TopViewHolder) : View.OnClickListener {

        override fun onClick(v: View) {
            listener?.onPermissionGet {
                EventTracker.track("main", "details", null)
                WifiInfoActivity.launch(holder.itemView.context, 1)
            }
        }
    }

    /**
     * Differs from the details listener only in the event name, so the level area and the name
     * area open the same screen.
     */
    private class SignalClickListener(private val listener: WifiListAdapter.WifiItemClickListener?, private val holder: TopViewHolder) : View.OnClickListener {

        override fun onClick(v: View) {
            listener?.onPermissionGet {
                EventTracker.track("main", "signal", null)
                WifiInfoActivity.launch(holder.itemView.context, 1)

            }
        }
    }

    private class AccelerationClickListener(private val listener: WifiListAdapter.WifiItemClickListener?, private val holder: TopViewHolder) : View.OnClickListener {

        override fun onClick(v: View) {
            listener?.onPermissionGet {
                EventTracker.track("main", "acceleration", null)
                TextBuilder.startAction(holder.itemView, "holder.itemView", 11, "main")
            }
        }
    }

    /**
     * The only top-row action that opens a screen through WifiTestSpeedActivity's launcher rather
     * than startAction or WifiInfoActivity.
     */
    private class SpeedClickListener(private val listener: WifiListAdapter.WifiItemClickListener?, private val holder: TopViewHolder) : View.OnClickListener {

        override fun onClick(v: View) {
            listener?.onPermissionGet {
                EventTracker.track("main", "velocity", null)
                WifiTestSpeedActivity.IntentLauncher.startNewTask(holder.itemView.context)

            }
        }
    }

    /**
     * Set on the net-safe layout in state 1 with action id 14; state 5 replaces it with
     * SafeClickListener.
     */
    private class RubbingClickListener(private val listener: WifiListAdapter.WifiItemClickListener?, private val holder: TopViewHolder) : View.OnClickListener {

        override fun onClick(v: View) {
            listener?.onPermissionGet {
                EventTracker.track("main", "rubbing", null)
                TextBuilder.startAction(holder.itemView, "holder.itemView", 14, "main")
            }
        }
    }

    private class MoveClickListener(private val listener: WifiListAdapter.WifiItemClickListener?, private val holder: TopViewHolder) : View.OnClickListener {

        override fun onClick(v: View) {
            listener?.onPermissionGet {
                EventTracker.track("main", "move", null)
                TextBuilder.startAction(holder.itemView, "holder.itemView", 15, "main")
            }
        }
    }

    /**
     * Used only in state 5, on the net-safe layout; it logs "safe" and passes action id 16.
     */
    private class SafeClickListener(private val listener: WifiListAdapter.WifiItemClickListener?, private val holder: TopViewHolder) : View.OnClickListener {

        override fun onClick(v: View) {
            listener?.onPermissionGet {
                EventTracker.track("main", "safe", null)
                TextBuilder.startAction(holder.itemView, "holder.itemView", 16, "main")
            }
        }
    }


    /**
     * Each property is assigned from a platform-typed findViewById into a non-null type. If
     * item_wifi_top lacks any of these ids, construction fails with a NullPointerException.
     */
    inner class TopViewHolder constructor(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        /**
         * Receives the signal click in state 1 and has its listener cleared in state 5.
         */
        val topLevelLayout: LinearLayout = itemView.findViewById(R.id.item_top_wifi_level)
        val state: TextView = itemView.findViewById(R.id.item_tv_wifi_state)
        val levelSubText: TextView = itemView.findViewById(R.id.item_tv_wifi_level_sub_text)
        val wifiName: TextView = itemView.findViewById(R.id.item_tv_wifi_name)
        /**
         * Its image is replaced in every handled network_state; in state 5 it holds the frame
         * animation that bind starts.
         */
        val stateIcon: ImageView = itemView.findViewById(R.id.item_iv_wifi_state)
        val boostLayout: LinearLayout = itemView.findViewById(R.id.item_rel_boost)
        val levelLayout: LinearLayout = itemView.findViewById(R.id.item_lin_level)
        val wifiNameLayout: LinearLayout = itemView.findViewById(R.id.item_lin_wifi_name)
        val tipText: TextView = itemView.findViewById(R.id.item_tv_wifi_tip)
        /**
         * Visible by default and in state 2, hidden in state 3.
         */
        val lottieView: LottieAnimationView = itemView.findViewById(R.id.lottie_view)
        /**
         * Its text, background and listener are set in each of states 1, 2, 3 and 5.
         */
        val boostButton: TextView = itemView.findViewById(R.id.tv_wifi_boost)
        /**
         * Shows a signal percentage with the level icon in state 1, and the receive-speed text
         * without an icon in state 5.
         */
        val levelText: TextView = itemView.findViewById(R.id.item_tv_wifi_level)
        val testSpeedLayout: LinearLayout = itemView.findViewById(R.id.item_top_test_speed)
        val netSafeLayout: LinearLayout = itemView.findViewById(R.id.item_top_net_safe)
        val netSafeText: TextView = itemView.findViewById(R.id.item_top_tv_net_safe)
    }

    /**
     * The three text views are the clean row's click targets. As an inner class, the holder also
     * keeps a reference to the factory.
     */
    inner class CleanViewHolder constructor(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        val deepCleanText: TextView = itemView.findViewById(R.id.item_tv_deep_clean)
        val boostText: TextView = itemView.findViewById(R.id.item_tv_boost)
        val coolText: TextView = itemView.findViewById(R.id.item_tv_cool)
    }

    /**
     * name carries both the SSID and, as its left compound drawable, the level icon;
     * connectButton's visibility comes from stored preferences.
     */
    inner class WifiViewHolder : androidx.recyclerview.widget.RecyclerView.ViewHolder {

        val name: TextView
        val connectButton: TextView

        constructor(itemView: View) : super(itemView) {
            name = itemView.findViewById(R.id.item_tv_wifi_name)
            connectButton = itemView.findViewById(R.id.item_tv_connect)
        }
    }

    /**
     * Holds only the text wired to OPEN_WIFI_SECONDARY, so its click never passes through
     * onPermissionGet.
     */
    inner class LostViewHolder : androidx.recyclerview.widget.RecyclerView.ViewHolder {

        val openWifiText: TextView

        constructor(itemView: View) : super(itemView) {
            this.openWifiText = itemView.findViewById(R.id.tv_open_wifi)
        }
    }

    /**
     * The FrameLayout is the only slot for the ad view and holds at most the one child placed by
     * bind.
     */
    inner class AdViewHolder : androidx.recyclerview.widget.RecyclerView.ViewHolder {

        val adContainer: FrameLayout

        constructor(itemView: View) : super(itemView) {
            this.adContainer = itemView.findViewById(R.id.item_fl_ad)
        }
    }


}
