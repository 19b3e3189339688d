package app.wifi

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import app.ServiceLocator
import app.scheduler.api.ResultListener
import app.scheduler.api.TaskScheduler
import app.util.GlobalFlags
import cm.lib.core.im.CMObserver
import com.alvaza.cmwifi.bean.SpeedHelper
import kotlin.jvm.internal.Ref

/**
 * Relays SpeedHelper progress messages to SpeedMeter listeners and keeps the highest values seen
 * in the current run.
 */
class SpeedMonitor : CMObserver<SpeedMeter>(), SpeedMeterView {

    private val handler2: Handler

    init {
        ServiceLocator.getInstance().createInstance(TaskScheduler::class.java)
        // Messages are handled on the main looper, so listeners are notified on the main thread.
        handler2 = Handler(Looper.getMainLooper(), Handler.Callback { msg: Message ->
            val result = stopped
            val kref = Ref.DoubleRef()
            kref.element = 0.0
            // A present msg.obj must be a Double or the cast throws ClassCastException; a null obj
            // reads as 0.0.
            if (msg.obj != null) {
                val value = msg.obj
                kref.element = value as Double
            }
            when (msg.what) {
                1 -> {
                    // Running maximum: values 10.0, 12.5, 8.0 leave maxSpeed at 12.5. The raw
                    // value still goes out as event 0.
                    if (kref.element > maxSpeed) {
                        maxSpeed = kref.element
                    }
                    Log.d("xiaolog", "--------------: " + kref.element)
                    notifyListeners(SpeedEventWithArg(0, kref))
                }
                // Sends maxSpeed, the highest what-1 value, through setPeakSpeed.
                2 -> notifyListeners(SpeedEventWithArg(1, this@SpeedMonitor))
                3 -> {
                    // Same running maximum for what-3 values, kept in peakSpeed.
                    if (peakSpeed < kref.element) {
                        peakSpeed = kref.element
                    }
                    notifyListeners(SpeedEventWithArg(2, kref))
                }
                4 -> {
                    // stopped is set before listeners read peakSpeed through setDownloadSpeed.
                    stopped = true
                    notifyListeners(SpeedEventWithArg(3, this@SpeedMonitor))
                }
                5 -> notifyListeners(app.wifi.SpeedMonitor.SpeedEventNoArg.finishEvent)
                6 -> notifyListeners(app.wifi.SpeedMonitor.SpeedEventNoArg.pauseEvent)
                7 -> notifyListeners(app.wifi.SpeedMonitor.SpeedEventNoArg.resumeEvent)
                8 -> notifyListeners(app.wifi.SpeedMonitor.SpeedEventNoArg.clearEvent)
            }
            // Returning true marks every message handled, so Handler.handleMessage is never
            // reached.
            true
        })
    }

    private var maxSpeed = 0.0

    private var peakSpeed = 0.0

    private var stopped = false

    override fun getCurrentSpeed(): Double = maxSpeed


    override fun isRunning(): Boolean {
        return !stopped
    }

    override fun start() {
        // Both maxima reset before listeners hear of the start, so no earlier run carries over.
        maxSpeed = 0.0
        peakSpeed = 0.0
        notifyListeners(app.wifi.SpeedMonitor.SpeedStartAction)
        stopped = false
        SpeedHelper.get().init()
        SpeedHelper.get().start(handler2)
    }

    override fun stop() {
        stopped = true
        GlobalFlags.enabled = true
        SpeedHelper.get().stop()
        notifyListeners(app.wifi.SpeedMonitor.SpeedStopAction)
    }

    /**
     * The payload type depends on eventId: 0 and 2 need a Ref.DoubleRef, 1 and 3 the SpeedMonitor.
     * A mismatch throws ClassCastException, and other ids do nothing.
     */
    class SpeedEventWithArg(private val eventId: Int, private val payload: Any) : ResultListener.Callback<SpeedMeter> {
        override fun onResult(o: SpeedMeter) {
            when (eventId) {
                0 -> o.setAverageSpeed((payload as Ref.DoubleRef).element)
                1 -> o.setPeakSpeed((payload as app.wifi.SpeedMonitor).maxSpeed)
                2 -> o.setUploadSpeed((payload as Ref.DoubleRef).element)
                3 -> o.setDownloadSpeed((payload as app.wifi.SpeedMonitor).peakSpeed)
            }
        }
    }

    class SpeedEventNoArg(private val eventId: Int) : ResultListener.Callback<SpeedMeter> {
        override fun onResult(o: SpeedMeter) {
            when (eventId) {
                0 -> o.reset()
                1 -> o.finish()
                2 -> o.pause()
                3 -> o.resume()
            }
        }

        /**
         * Shared instances cover ids 0 to 3; SpeedEventNoArg with any other id dispatches nothing.
         */
        companion object {
            val clearEvent = SpeedEventNoArg(0)
            val finishEvent = SpeedEventNoArg(1)
            val pauseEvent = SpeedEventNoArg(2)
            val resumeEvent = SpeedEventNoArg(3)
        }
    }

    object SpeedStartAction : ResultListener.Callback<SpeedMeter> {
        override fun onResult(o: SpeedMeter) {
            o.start()
        }
    }

    object SpeedStopAction : ResultListener.Callback<SpeedMeter> {
        override fun onResult(o: SpeedMeter) {
            o.stop()
        }
    }
}
