/*
 * A settings screen with two rows: the about row opens AboutActivity, and the feedback row only
 * shows a toast through ViewUtils.
 */
package com.alvaza.cmwifi.main.setting

import app.ui.BaseActivity
import app.util.ViewUtils
import android.content.Intent
import android.view.View
import com.alvaza.cmwifi.view.SettingView
import com.xy.xinye.wifi.R

class SettingActivity : BaseActivity(R.layout.activity_setting) {

    override fun getContentLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initViews() {
        findViewById<SettingView>(R.id.sv_about).setOnClickListener { startActivity(Intent(this, AboutActivity::class.java)) }
        findViewById<SettingView>(R.id.sv_feedback).setOnClickListener(FeedbackClickListener)
    }

    /**
     * A singleton listener object, so every click shares one stateless handler that holds no
     * reference to the activity.
     */
    private object FeedbackClickListener : View.OnClickListener {

        override fun onClick(v: View) {
            ViewUtils.showToast("反馈", 0, 1)
        }

    }
}
