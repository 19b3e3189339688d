/*
 * Hosts the app's main screen: a two-page ViewPager (Wi‑Fi page, then settings page) bound to a
 * custom tab bar, plus a start-side navigation drawer with menu links. initViews builds the pages
 * and picks the starting tab from the launch intent and ConfigService readiness. It records a
 * recent-clean size when one applies, then handles notification extras and calls bindWifiService.
 * onNewIntent repeats the notification, tab and bind steps for later intents. Back presses close
 * the drawer first, then need a second press within two seconds to exit.
 */
package com.alvaza.cmwifi.main

import app.ServiceLocator
import app.clean.model.CleanController
import app.config.ConfigService
import app.wifi.WifiView
import app.webview.PageChangeListener
import app.webview.MainDrawerListener
import app.webview.TabClickListener
import app.webview.TabReClickListener
import app.wifi.home.WifiListFragment
import app.ui.BaseActivity
import app.util.ChannelClassLoader
import app.util.ViewUtils
import app.util.WifiUtils
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.alvaza.cmwifi.main.anim.CourseAnimActivity
import com.alvaza.cmwifi.main.setting.SettingsFragment
import com.alvaza.cmwifi.view.WIFITabLayout
import com.xy.xinye.wifi.R
import app.util.AppUtils
import app.alive.EventTracker
import app.splash.manager.SplashController
import app.main.MainApplication
import java.util.ArrayList
import java.util.Random
import unnamed.MenuClickListener

class MainActivity : BaseActivity(R.layout.activity_main) {
    /**
     * Holds the pages in pager order: index 0 is the Wi‑Fi fragment and index 1 is settings. The
     * adapter keeps this same list object, so adding or reordering entries here changes the pages
     * and the tab indices.
     */
    var fragments: MutableList<Fragment> = ArrayList()
    /**
     * Holds the time in ms of the last back press that showed the exit tip. Starting at 0 means
     * the first press always shows the tip.
     */
    private var lastBackPressTime: Long = 0

    /**
     * 处理通知栏跳转
     */
    private fun handleNotificationIntent(intent: Intent?) {
        // A null intent and a missing extra both yield -1, which makes the method return early.
        val wifiStatus = intent?.getIntExtra("notification_wifi_status", -1) ?: -1

        if (wifiStatus == -1 || findViewById<ViewPager>(R.id.view_pager) == null) return

        // Maps the status code to the event label; any other code is tracked with an empty label.
        val pushType = when (wifiStatus) {
            2 -> "connect"
            1 -> "acceleration"
            3 -> "open"
            else -> ""
        }
        EventTracker.track("notification", pushType, null)
        // Runs 500 ms later on the pager's message queue. Status 2 is only tracked and has no
        // delayed action here.
        findViewById<ViewPager>(R.id.view_pager).postDelayed({
            when (wifiStatus) {
                3 -> {
                    WifiUtils.enableWifi()
                }
                1 -> {
                    CourseAnimActivity.startCourseAnim(this, 11, "notification")
                }
            }
        }, 500)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleNotificationIntent(intent)
        val from = intent?.getStringExtra("from")
        // Defaults to 1, so without this extra only from == "lock" can switch to the first tab.
        val index = intent?.getIntExtra("main_tab_index", 1)
        // && binds tighter than ||, so the test means: config is ready, and either from is "lock"
        // or index is 0. For example, from "lock" with no index selects tab 0, while a config that
        // is not ready leaves the tab unchanged.
        if (ServiceLocator.getInstance().createInstance(ConfigService::class.java, null).isReady && (!from.isNullOrEmpty() && "lock" == from || index == 0)) {
            findViewById<WIFITabLayout>(R.id.tab_layout).selectItem(0, true)
        }
        // Runs for each new intent, not only on first creation.
        bindWifiService()
    }

    override fun initViews() {
        ServiceLocator.getInstance().getModule(SplashController::class.java).setSplashEnabled(false)
        // A channel build may bundle its own WifiFragment; otherwise the default one is used
        val wifiFragment: Fragment? = try {
            // Falls back to WifiListFragment when the loader returns null; newInstance needs a
            // public no-argument constructor.
            val channelClass = ChannelClassLoader.loadClassByName(MainApplication.instance, "com.talletra.app.WifiFragment")
            (channelClass ?: WifiListFragment::class.java).newInstance() as Fragment
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        fragments.add(wifiFragment!!)

        fragments.add(SettingsFragment().apply {
            arguments = Bundle().apply {
                putString("from", "main")
            }
        })

        findViewById<ViewPager>(R.id.view_pager).adapter = MainFragmentAdapter(fragments, supportFragmentManager)
        // A limit equal to the page count keeps both pages alive instead of recreating them while
        // swiping.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = fragments.size
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(PageChangeListener(this))
        findViewById<WIFITabLayout>(R.id.tab_layout).attachViewPager(findViewById<ViewPager>(R.id.view_pager))
        findViewById<WIFITabLayout>(R.id.tab_layout).listener = TabClickListener(this)
        findViewById<WIFITabLayout>(R.id.tab_layout).reClickListener = TabReClickListener(this)

        // Uses the same rule as onNewIntent, except that a config that is not ready always starts
        // on tab 0. Otherwise it starts on tab 1 unless from is "lock" or index is 0.
        var from = intent?.getStringExtra("from")
        var index = intent?.getIntExtra("main_tab_index", 1)
        if (ServiceLocator.getInstance().createInstance(ConfigService::class.java, null).isReady) {
            if (!from.isNullOrEmpty() && "lock" == from || index == 0) {
                findViewById<WIFITabLayout>(R.id.tab_layout).init(0)
            } else {
                findViewById<WIFITabLayout>(R.id.tab_layout).init(1)
            }
        } else {
            findViewById<WIFITabLayout>(R.id.tab_layout).init(0)
        }
        var topImage = findViewById<ImageView>(R.id.iv_drawer_top)
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, and skipMemoryCache keeps
        // this drawer header out of Glide's memory cache.
        Glide.with(this).asBitmap()
            .load(R.drawable.bg_setting)
            .skipMemoryCache(true)
            .format(DecodeFormat.PREFER_RGB_565)
            .into(topImage)

        findViewById<DrawerLayout>(R.id.drawable_layout).addDrawerListener(MainDrawerListener())

        findViewById<TextView>(R.id.tv_term_of_service).setOnClickListener(MenuClickListener(0, this))
        findViewById<TextView>(R.id.tv_privacy).setOnClickListener(MenuClickListener(1, this))
        findViewById<TextView>(R.id.tv_contact_us).setOnClickListener(MenuClickListener(2, this))

        var cleanController = ServiceLocator.getInstance().createInstance(CleanController::class.java, null)
        // Runs only after a recent clean, and stores a fraction of used memory. nextInt(1) returns
        // 0, so the factor is 1/100. For example, 4,000,000,000 bytes total minus 1,000,000,000
        // available gives 30,000,000.
        if (cleanController.isRecentlyCleaned()) {
            var random = Random()
            var recentSize = 0L
            // If the memory read throws, recentSize stays 0.
            try {
                val useMemory = AppUtils.getTotalMemory(this) - AppUtils.getAvailableMemory(this)
                recentSize = ((random.nextInt(1) + 1) / 100.00 * useMemory).toLong()
            } catch (e: Exception) {
            }
            ServiceLocator.getInstance().createInstance(CleanController::class.java, null).setRecentSize(recentSize)
        }
        // Runs after the pager is set up, because the handler returns early when view_pager is not
        // found.
        handleNotificationIntent(intent)
        bindWifiService()
    }

    fun bindWifiService() {
        // 初始化带入activity信息
        val wifiView = ServiceLocator.getInstance().createInstance(WifiView::class.java, null)
        // Passes this activity to WifiView; called from both initViews and onNewIntent.
        wifiView.autoEnterBoost(this@MainActivity)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_main
    }

    fun openDrawer() {
        findViewById<DrawerLayout>(R.id.drawable_layout).openDrawer(Gravity.START, true)
    }

    /**
     * Serves pages straight from the given list; getCount and getItem read it on each call.
     */
    inner class MainFragmentAdapter(fragments: List<Fragment>, fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        /**
         * Declared after the overrides, but property initializers and init blocks run in
         * declaration order. So this empty list is replaced by the constructor's list before the
         * adapter is used.
         */
        private var fragments: List<Fragment> = ArrayList()

        init {
            this.fragments = fragments
        }
    }


    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawable_layout).isDrawerOpen(Gravity.START)) {
            findViewById<DrawerLayout>(R.id.drawable_layout).closeDrawer(Gravity.START, true)
            return
        }
        // A gap over 2000 ms shows the tip and restarts the window. For example, presses at 10,000
        // and 11,500 ms exit, while presses at 10,000 and 12,500 ms show the tip twice.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            lastBackPressTime = System.currentTimeMillis()
            ViewUtils.showToast(getString(R.string.exit_app_tip))
            //提示再按一次退出应用
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        @JvmStatic
        fun setStatusBarColor(activity: MainActivity, colorRes: Int) {
            activity.applyStatusBarColor(colorRes)
        }
    }

}
