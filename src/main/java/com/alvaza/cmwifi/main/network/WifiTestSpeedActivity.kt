/*
 * Runs a network speed test screen whose gauge, labels and loading animations follow a
 * SpeedMeterView obtained from the service locator. The tester reports through the SpeedMeter
 * callbacks in speedListener, which cover a delay, a download and an upload phase; each callback
 * swaps loading animations for result labels and moves the gauge through animateGauge. The one
 * piece of shared state is currentAngle, the gauge's last target, which each animation starts
 * from. initViews wires the button and close handlers and starts a test at once, and ending the
 * upload opens the completion page and closes this screen.
 */
package com.alvaza.cmwifi.main.network

import app.ui.BaseActivity
import app.ServiceLocator
import app.wifi.SpeedMeter
import app.wifi.SpeedMeterView
import app.util.ChannelClassLoader
import app.wifi.core.util.hide
import app.wifi.core.util.show
import app.util.AppUtils
import app.alive.EventTracker
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.alvaza.cmwifi.main.result.CompletePageActivityOld
import com.alvaza.cmwifi.view.MyProgressView
import com.alvaza.cmwifi.view.MyToolbar
import com.xy.xinye.wifi.R
import java.text.DecimalFormat

/**
 * The layout given to BaseActivity here is the same one getContentLayoutId returns.
 */
class WifiTestSpeedActivity : BaseActivity(R.layout.activity_test_speed) {

    /**
     * Construction fails with an exception if the factory returns null or an object
     * that is not a SpeedMeterView.
     */
    private val speedTester: SpeedMeterView = ServiceLocator.getServiceFactory().create(SpeedMeterView::class.java, null)
    /**
     * Tag passed to every Log.d call in the listener.
     */
    private val logTag = "xiaolog"
    /**
     * Gauge target in whole degrees from the last animateGauge call, 0 before any; the next
     * animation starts from it.
     */
    private var currentAngle: Int = 0


    /**
     * Receives the tester's progress once startSpeedTest attaches it; every callback looks views
     * up by id with null-safe calls, so a missing view is skipped rather than failing.
     */
    private val speedListener = object : SpeedMeter {
        override fun updateUpload(speed: Double) {
            Log.d(logTag, "updateUpload: $speed")
            findViewById<LottieAnimationView>(R.id.lottie_upload)?.hide()
            findViewById<TextView>(R.id.tv_upload_speed)?.show()
            findViewById<TextView>(R.id.tv_tip)?.show()
            findViewById<TextView>(R.id.tv_speed)?.show()
            findViewById<TextView>(R.id.tv_unit)?.show()
            // The speed is truncated to a Long, and only the first two entries of the result are
            // used, as the figure and its unit, both here and in the other callbacks.
            val speedInfo = AppUtils.formatSizeParts(speed.toLong())
            findViewById<TextView>(R.id.tv_upload_speed)?.text = speedInfo[0] + speedInfo[1] + "/s"
            findViewById<TextView>(R.id.tv_speed)?.text = speedInfo[0]
            findViewById<TextView>(R.id.tv_unit)?.text = speedInfo[1] + "/s"
            findViewById<TextView>(R.id.tv_tip)?.text = getString(R.string.test_upload_speeding)
            // Live upload speed drives the gauge, so it moves on every update.
            animateGauge(speed)
        }

        override fun endUpload(speed: Double) {
            Log.d(logTag, "endUpload: $speed")
            findViewById<LottieAnimationView>(R.id.lottie_upload)?.hide()
            findViewById<TextView>(R.id.tv_upload_speed)?.show()
            findViewById<TextView>(R.id.tv_speed)?.show()
            findViewById<TextView>(R.id.tv_unit)?.show()
            val speedInfo = AppUtils.formatSizeParts(speed.toLong())
            findViewById<TextView>(R.id.tv_upload_speed)?.text = speedInfo[0] + speedInfo[1] + "/s"
            findViewById<TextView>(R.id.tv_speed)?.text = speedInfo[0]
            findViewById<TextView>(R.id.tv_unit)?.text = speedInfo[1] + "/s"
            // The gauge goes back to 0 once the upload result is final.
            animateGauge(0.0)
            findViewById<TextView>(R.id.tv_tip)?.text = getString(R.string.test_speed_finish)
            // The completion page is started before finish(); finish() only requests closing and
            // returns, so speedTester.stop() on the next lines still runs.
            CompletePageActivityOld.start(this@WifiTestSpeedActivity, 13, "", getFrom())
            this@WifiTestSpeedActivity.finish()
            speedTester.stop()
        }

        @SuppressLint("SetTextI18n")
        override fun endDownload(speed: Double) {
            Log.d(logTag, "endDownload: $speed")
            findViewById<LottieAnimationView>(R.id.lottie_download)?.hide()
            findViewById<TextView>(R.id.tv_download_speed)?.show()
            findViewById<TextView>(R.id.tv_speed)?.show()
            findViewById<TextView>(R.id.tv_unit)?.show()
            val speedInfo = AppUtils.formatSizeParts(speed.toLong())
            findViewById<TextView>(R.id.tv_download_speed)?.text = speedInfo[0] + speedInfo[1] + "/s"
            findViewById<TextView>(R.id.tv_speed)?.text = speedInfo[0]
            findViewById<TextView>(R.id.tv_unit)?.text = speedInfo[1] + "/s"

            // Unlike endUpload, the tip text is left as it was, and the screen stays open for the
            // phases that follow.
            animateGauge(0.0)
        }

        override fun updateDownload(speed: Double) {
            Log.d(logTag, "updateDownload: $speed")
            findViewById<LottieAnimationView>(R.id.lottie_download)?.hide()
            findViewById<TextView>(R.id.tv_download_speed)?.show()
            findViewById<TextView>(R.id.tv_tip)?.show()
            findViewById<TextView>(R.id.tv_speed)?.show()
            findViewById<TextView>(R.id.tv_unit)?.show()
            val speedInfo = AppUtils.formatSizeParts(speed.toLong())
            findViewById<TextView>(R.id.tv_download_speed)?.text = speedInfo[0] + speedInfo[1] + "/s"
            findViewById<TextView>(R.id.tv_tip)?.text = getString(R.string.test_download_speeding)
            findViewById<TextView>(R.id.tv_speed)?.text = speedInfo[0]
            findViewById<TextView>(R.id.tv_unit)?.text = speedInfo[1] + "/s"
            animateGauge(speed)
        }

        // Only relabels the button; startSpeedTest already sets the same label before the tester
        // starts.
        override fun start() {
            findViewById<TextView>(R.id.tv_test_speed)?.text = getString(R.string.stop_test_speed)
        }

        // Shows the upload animation in place of the upload figure and main speed figure until
        // updateUpload or endUpload reveals them again.
        override fun loadingUpload() {
            Log.d(logTag, "loadingUpload: ")
            findViewById<LottieAnimationView>(R.id.lottie_upload)?.show()
            findViewById<LottieAnimationView>(R.id.lottie_upload)?.playAnimation()
            findViewById<TextView>(R.id.tv_upload_speed)?.hide()
            findViewById<TextView>(R.id.tv_speed)?.hide()
            findViewById<TextView>(R.id.tv_unit)?.hide()
            findViewById<TextView>(R.id.tv_tip)?.show()
            findViewById<TextView>(R.id.tv_tip)?.text = getString(R.string.test_upload_speeding)
        }

        override fun loadingDownload() {
            Log.d(logTag, "loadingDownload: ")
            findViewById<TextView>(R.id.tv_download_speed)?.hide()
            findViewById<LottieAnimationView>(R.id.lottie_download)?.show()
            findViewById<LottieAnimationView>(R.id.lottie_download)?.playAnimation()
            findViewById<TextView>(R.id.tv_tip)?.show()
            findViewById<TextView>(R.id.tv_tip)?.text = getString(R.string.test_download_speeding)
        }

        // Delay phase: shows its loading animation and hides the main speed figure until
        // delayFinish() fills in the delay.
        override fun loadingDelay() {
            Log.d(logTag, "loadingDelay: ")
            findViewById<LottieAnimationView>(R.id.lottie_delay)?.show()
            findViewById<LottieAnimationView>(R.id.lottie_delay)?.playAnimation()
            findViewById<TextView>(R.id.tv_net_delay)?.hide()
            findViewById<TextView>(R.id.tv_tip)?.text = getString(R.string.test_net_delay_ing)
            findViewById<TextView>(R.id.tv_speed)?.hide()
            findViewById<TextView>(R.id.tv_unit)?.hide()
        }

        @SuppressLint("SetTextI18n")
        override fun delayFinish() {
            Log.d(logTag, "delayFinish: ")
            findViewById<LottieAnimationView>(R.id.lottie_delay)?.hide()
            findViewById<TextView>(R.id.tv_net_delay)?.show()
            findViewById<TextView>(R.id.tv_tip)?.hide()
            // Math.random() * 10 lies in 0 up to but not including 10, and the "#" pattern prints
            // it with no decimals, so 3.2 shows as "3ms" and 9.7 as "10ms".
            findViewById<TextView>(R.id.tv_net_delay)?.text = DecimalFormat("#").format(Math.random() * 10) + "ms"
        }

        // Returns the screen to its idle state: all three loading animations hidden, result labels
        // shown with their initial strings, gauge at 0 and the button relabelled for a new run.
        override fun stop() {
            Log.d(logTag, "stop: ")
            //重置ui
            findViewById<LottieAnimationView>(R.id.lottie_delay)?.hide()
            findViewById<LottieAnimationView>(R.id.lottie_download)?.hide()
            findViewById<LottieAnimationView>(R.id.lottie_upload)?.hide()
            findViewById<TextView>(R.id.tv_upload_speed)?.show()
            findViewById<TextView>(R.id.tv_download_speed)?.show()
            findViewById<TextView>(R.id.tv_net_delay)?.show()
            animateGauge(0.0)
            findViewById<TextView>(R.id.tv_test_speed)?.text = getString(R.string.test_speed_again)
            findViewById<TextView>(R.id.tv_tip)?.text = ""
            findViewById<TextView>(R.id.tv_upload_speed)?.text = getString(R.string.init_net_speed)
            findViewById<TextView>(R.id.tv_download_speed)?.text = getString(R.string.init_net_speed)
            findViewById<TextView>(R.id.tv_net_delay)?.text = getString(R.string.init_net_delay)
        }
    }

    object IntentLauncher {
        @JvmStatic
        fun startNewTask(context: Context) {

            val intent = Intent(context, ChannelClassLoader.loadChannelClass(context, WifiTestSpeedActivity::class.java, "WifiTestSpeedActivity"))
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, so the flag is added only then.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

    }

    companion object {

        @JvmStatic
        fun launch(context: Context) {
            // Same target class as startNewTask but with no flags added, so the context passed in
            // decides which task the screen opens in.
            context.startActivity(Intent(context, ChannelClassLoader.loadChannelClass(context, WifiTestSpeedActivity::class.java, "WifiTestSpeedActivity")))
        }
    }

    // Maps the speed (bytes/s) to a gauge angle and animates the pointer to it
    fun animateGauge(speed: Double) {
        // The tester's speed is read as bytes per second; for example 786432 becomes 768 KB/s.
        val kSpeed = speed / 1024           //KB/s

        val angle: Double
        // Piecewise scale in degrees: 256 KB/s gives 256/128*15 = 30, 768 KB/s gives 30 +
        // 768/256*15 = 75, and 2048 KB/s gives 80 + 2048/512*5 = 100. The pieces meet at the
        // boundaries (512 gives 60 on both sides, 1024 gives 90), and 10240 KB/s reaches 180.
        if (kSpeed >= 0 && kSpeed <= 512) {
            angle = (kSpeed / 128 * 15).toDouble()
        } else if (kSpeed > 512 && kSpeed <= 1024) {
            angle = 30 + (kSpeed / 256 * 15).toDouble()
        } else if (kSpeed > 1024 && kSpeed <= 10240) {
            angle = (80 + (kSpeed / 512 * 5)).toDouble()
        } else {
            // Anything the ranges above do not cover, such as speeds over 10240 KB/s, pins the
            // gauge at 180.
            angle = 180.0
        }

        // The angle is truncated, not rounded, so 75.9 degrees animates to 75.
        val angleInt = angle.toInt()
        // The animation starts from the previous target, not from the pointer's drawn position.
        val animator = ValueAnimator.ofFloat(currentAngle.toFloat(), angleInt.toFloat())
        animator.duration = 1000
        animator.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Float
            // The arc and the pointer get the same value on every frame so they stay in step;
            // these lookups are not null-safe, unlike those in the listener.
            findViewById<MyProgressView>(R.id.progress_view).setAngle(animatedValue)
            findViewById<ImageView>(R.id.iv_pointer).rotation = animatedValue
        }
        animator.start()

        // Recorded right after start, so a call made during this animation starts from this
        // target.
        currentAngle = angleInt
    }

    override fun onPause() {
        super.onPause()

    }

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        // Index 0 makes ClickHandler toggle the test; index 1 on the toolbar closes the screen.
        findViewById<TextView>(R.id.tv_test_speed).setOnClickListener(ClickHandler(0, this))
        // Same random 0 to 10 ms figure as the listener's delayFinish(), so the delay label has a value
        // before any test runs.
        findViewById<TextView>(R.id.tv_net_delay).text = DecimalFormat("#").format(Math.random() * 10) + "ms"
        findViewById<MyToolbar>(R.id.tool_bar).setOnClickCloseListener(ClickHandler(1, this))
        // A test begins as soon as the views are set up, without a click.
        startSpeedTest()
    }

    fun startSpeedTest(){
        findViewById<TextView>(R.id.tv_test_speed)?.text = getString(R.string.stop_test_speed)
        // The listener is attached on every start, before the tester starts, so its callbacks
        // reach this screen's views.
        speedTester.attachView(speedListener, this)
        speedTester.start()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_test_speed
    }

    // index 0: start/stop button, index 1: toolbar close
    class ClickHandler(private val index: Int, private val activity: WifiTestSpeedActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (index) {
                0 -> {
                    // While the tester reports running, a click calls stop; otherwise it calls
                    // startSpeedTest.
                    if (activity.speedTester.isRunning()) {
                        // Each branch records its own event under "velocity" before acting.
                        EventTracker.track("velocity", "stop", null)
                        activity.speedTester.stop()
                    } else {
                        EventTracker.track("velocity", "again", null)
                        activity.startSpeedTest()
                    }
                }
                1-> {
                    // The test is stopped before the screen finishes.
                    activity.speedTester.stop()
                    activity.finish()
                }
                else -> throw  NullPointerException()
            }
        }
    }
}
