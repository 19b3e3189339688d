/*
 * Runs the launch screen: on creation it either forwards straight to MainActivity, when the stored
 * agree_dialog flag is false, or leaves the base class to show the policy text and start the main
 * flow. startMainFlow records agreement, sets up the rule source with the application context and
 * then starts the splash timer through prepareSplash, whose onSplashTimeout callback belongs to
 * the base class. goToMain builds the main-screen intent from the launching intent's extras and
 * closes the splash.
 */
package com.alvaza.cmwifi

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.view.WindowManager
import app.clean.CleanComponent
import app.clean.db.RuleSource
import app.PrivacyKeys
import com.xy.xinye.wifi.R
import com.alvaza.cmwifi.main.MainActivity
import app.ServiceLocator
import app.scheduler.api.Scheduler
import app.main.SplashActivityBase
import app.splash.manager.SplashController
import app.util.AppUtils

class SplashActivity : SplashActivityBase() {

    override fun prepareSplash() {
        if (!mAdSkipped && !mAdShown) {
            // the ad timer is created only once
            if (dismissTimer == null) {
                val timer = ServiceLocator.getInstance().get(Scheduler::class.java)
                dismissTimer = timer
                timer.start(0L, 0L, this::onSplashTimeout)
            }
        }
    }

    override fun startMainFlow() {

        // Storing false makes every later onCreate skip the policy step and call goToMain
        // directly.
        AppUtils.putBoolean("agree_dialog", false)
        CleanComponent.getInstance().get(RuleSource::class.java).init(applicationContext)
        // The agreed start goes on through the splash timer to the main screen.
        prepareSplash()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // The default of true means a first launch, with nothing stored yet, stays on the splash.
        if (!AppUtils.getBoolean("agree_dialog", true)) {
            goToMain()
        }
    }

    override fun buildPolicyText(): SpannableString {
        return PrivacyKeys.getPolicyDialogContent()
    }

    override fun goToMain() {

        val controller=ServiceLocator.getInstance().get(SplashController::class.java)
        if (controller.isSplashFinishIntent(intent)){
            finish()
            return
        }

        // Both extras are read from the activity's launching intent, before the local val intent
        // below shadows that property.
        val wifiStatus = intent?.getIntExtra("notification_wifi_status", -1)
        val from = intent?.getStringExtra("from")
        val intent = Intent(this, MainActivity::class.java)
        if (wifiStatus != -1) {
            intent.putExtra("notification_wifi_status", wifiStatus)
        }

        // Only the pull_baidu scene forces the main screen onto tab index 0; any other scene
        // leaves main_tab_index unset.
        if (!extraScene.isNullOrEmpty() && extraScene == "pull_baidu") {
            intent.putExtra("main_tab_index", 0)
        }


        // Off Huawei devices flags is replaced by CLEAR_TASK and addFlags then adds NEW_TASK, so
        // the old task is cleared; on Huawei only NEW_TASK is set.
        if (!"huawei".equals(Build.MANUFACTURER, ignoreCase = true)) {
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        intent.putExtra("from", from)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
        )
        finish()
    }
}
