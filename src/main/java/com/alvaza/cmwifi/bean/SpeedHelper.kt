/*
 * Runs a timed network speed test: start downloads the speed_test_url file on a TaskScheduler
 * thread and discards the bytes, while a second task posts stage messages to the caller's Handler
 * once per DELAY_TIME, each carrying the latest download speed. That speed comes from
 * TrafficMonitor.rxSpeed whenever the WifiView listener registered by init is notified. init must
 * run before start for speeds to arrive, and stop removes the listener, so a later test needs init
 * again. mStop and GlobalFlags.downloadStopped are the shared flags that end the listener updates,
 * the stage loop and the read loop.
 */
package com.alvaza.cmwifi.bean

import android.os.Handler
import android.os.Message
import android.util.Log
import app.ServiceLocator
import app.wifi.WifiView
import app.wifi.WifiViewStub
import app.main.MainApplication
import app.util.GlobalFlags
import app.util.TrafficMonitor
import app.scheduler.api.Scheduler
import app.scheduler.api.TaskScheduler
import com.xy.xinye.wifi.R
import java.io.InputStream
import java.net.URL
import java.util.Random

class SpeedHelper {
    companion object {
        private var instance: SpeedHelper? = null
        /**
         * Created on first read; get() is synchronized, so two threads calling it cannot each
         * create an instance.
         */
        private val speedHelper: SpeedHelper?
            get() {
                if (instance == null) {
                    instance = SpeedHelper()
                }
                return instance
            }

        @Synchronized
        fun get() = speedHelper!!
        private fun setInstance(instance: SpeedHelper) {
            SpeedHelper.instance = instance
        }
    }

    private val DELAY_TIME = 1000L

    /**
     * The file downloaded only to make traffic: the string resource speed_test_url, which a run
     * may point at another host.
     */
    var url: String = MainApplication.instance.getString(R.string.speed_test_url)


    private var mStop: Boolean = false

    private lateinit var mHandler: Handler
    private val mThread = ServiceLocator.getInstance().get(TaskScheduler::class.java)
    private var mDownloadSpeed = 0.0
    private var mUpLoadSpeed = 0.0
    private val mWifiMgr = ServiceLocator.getFactory().get(WifiView::class.java, null)
    private var mUploadTimer = ServiceLocator.getInstance().get(Scheduler::class.java)


    private val mWifiListener = object : WifiViewStub() {


        override fun notifyNetSpeed() {
            super.notifyNetSpeed()
            // Updates arriving after stop are dropped, so the last measured speed stays in place.
            if (mStop) return
            val monitor = TrafficMonitor.getInstance()
            val rx = monitor.rxSpeed
            Log.d("xiaolog", "notifyNetSpeed: 下载速度：：："+rx)
            mDownloadSpeed = rx.toDouble()
        }
    }

    fun init() {
        mWifiMgr.addListener(mWifiListener)
        uploadSpeed()
    }

    fun start(handler: Handler) {
        mHandler = handler
        mStop = false
        // Must be false before reading; stop() sets it true to end the read loop, also before
        // the download task begins.
        GlobalFlags.downloadStopped = false
        mThread.post {
            var progressInputStream: InputStream? = null;
            val urlCall = url
            try {
                Log.d("URL:", urlCall)
                val url = URL(urlCall)
                val con = url.openConnection()
                con.connectTimeout = 20 * 1000
                // mTimeout in millis
                con.readTimeout = 20 * 1000

                con.contentLength
                progressInputStream = con.getInputStream()
                var read = 0
                //不断去读取
                while (true) {
                    // Bytes are read one at a time and thrown away; the loop ends at end of stream
                    // (-1) or once stop sets downloadStopped.
                    read = progressInputStream.read()
                    if (!(read != -1 && !GlobalFlags.downloadStopped)) break
                }
            } catch (e: Error) {
            } catch (e: Exception) {
                Log.e("exception : ", "" + e.message)
            } finally {
                try {
                    progressInputStream?.close()
                } catch (e: Exception) {
                    Log.e("exception : ", e.message)
                }
            }
        }
        // Posted after the download task, and mHandler was assigned above, so sendMsg never runs
        // before the handler exists.
        mThread.post(mRunnable)


    }

    /**
     * Stage codes sent in order: delay, download, upload. 4 is last and ends the loop, so i never
     * passes index 11 and the test lasts about 12 s.
     */
    private val stages = intArrayOf(6, 5, 7, 1, 1, 1, 2, 8, 3, 3, 3, 4)

    // sends the test stages one per DELAY_TIME until stopped or stage 4 is reached
    private val mRunnable = Runnable {
        var i = 0
        while (true) {
            if (mStop) {
                return@Runnable
            }
            val stage = stages[i]
            val msg = Message()
            msg.what = stage
            // obj boxes the download speed as it stands at the moment of sending.
            msg.obj = mDownloadSpeed
            sendMsg(msg)
            Thread.sleep(DELAY_TIME)
            if (stage == 4) break
            i++
        }
    }
    fun stop() {
        mStop = true
        GlobalFlags.downloadStopped = true
        mWifiMgr.removeListener(mWifiListener)
    }

    private fun sendMsg(msg: Message, delay: Long = 0) {
        // Checked again here, so a stop that lands between the loop's own check and this send
        // posts nothing.
        if (mStop) return
        mHandler.sendMessageDelayed(msg, delay)
    }


    private fun uploadSpeed() {
        if (mStop) return
        // Every DELAY_TIME ms the upload figure becomes a random share of the download: with a
        // download of 1000.0, nextInt gives 0 to 999 and the upload is at most 799.2.
        mUploadTimer.start(0, DELAY_TIME, {
            if (mDownloadSpeed < 0) mDownloadSpeed = 0.0
            val downSpeed = mDownloadSpeed
            try {
                val random = Random()
                // A speed below 1 truncates to 0, nextInt(0) throws IllegalArgumentException, and
                // the catch sets the upload to 0.0.
                val nextInt = random.nextInt(downSpeed.toInt())
                mUpLoadSpeed = nextInt * 0.8

            } catch (e: Exception) {
                mUpLoadSpeed = 0.0
            }
        })
    }
}
