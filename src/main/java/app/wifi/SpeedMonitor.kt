/*
 * Relays speed-test progress from SpeedHelper to SpeedMeter listeners. start resets both peak
 * values, notifies listeners and hands a main-looper Handler to SpeedHelper. The handler maps
 * message codes 1 to 8 to callback objects and passes them to notifyListeners. Download and upload
 * samples are forwarded as they arrive, while the highest of each is kept so the end events can
 * read it back. stop marks the monitor stopped, raises the global download-stopped flag, stops
 * SpeedHelper and notifies listeners.
 */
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

class SpeedMonitor : CMObserver<SpeedMeter>(), SpeedMeterView {

    /**
     * Bound to the main looper, so the peak updates and the notifications they trigger all run on
     * the main thread.
     */
    private val messageHandler: Handler

    init {
        ServiceLocator.getInstance().createInstance(TaskScheduler::class.java)
        messageHandler = Handler(Looper.getMainLooper(), Handler.Callback { msg: Message ->
            val speed = Ref.DoubleRef()
            // A message with no obj counts as 0.0. A non-null obj must be a Double, or the cast
            // throws. The DoubleRef is the payload that SpeedEventWithArg unwraps for event ids 0
            // and 2.
            speed.element = 0.0
            if (msg.obj != null) {
                speed.element = msg.obj as Double
            }
            when (msg.what) {
                1 -> {
                    // Running maximum: values 10.0, 12.5, 8.0 leave maxDownloadSpeed at 12.5. The
                    // raw value still goes out as event 0.
                    if (speed.element > maxDownloadSpeed) {
                        maxDownloadSpeed = speed.element
                    }
                    Log.d("xiaolog", "--------------: " + speed.element)
                    notifyListeners(SpeedEventWithArg(0, speed))
                }
                // Sends maxDownloadSpeed, the highest what-1 value, through endDownload.
                2 -> notifyListeners(SpeedEventWithArg(1, this@SpeedMonitor))
                3 -> {
                    // Same running maximum for what-3 values, kept in maxUploadSpeed.
                    if (maxUploadSpeed < speed.element) {
                        maxUploadSpeed = speed.element
                    }
                    notifyListeners(SpeedEventWithArg(2, speed))
                }
                4 -> {
                    // stopped is set before listeners read maxUploadSpeed through endUpload.
                    stopped = true
                    notifyListeners(SpeedEventWithArg(3, this@SpeedMonitor))
                }
                // Message codes and event ids differ here: what 5 sends id 1 (delayFinish), 6
                // sends 2 (loadingDelay), 7 sends 3 (loadingDownload) and 8 sends 0
                // (loadingUpload).
                5 -> notifyListeners(app.wifi.SpeedMonitor.SpeedEventNoArg.delayFinishEvent)
                6 -> notifyListeners(app.wifi.SpeedMonitor.SpeedEventNoArg.loadingDelayEvent)
                7 -> notifyListeners(app.wifi.SpeedMonitor.SpeedEventNoArg.loadingDownloadEvent)
                8 -> notifyListeners(app.wifi.SpeedMonitor.SpeedEventNoArg.loadingUploadEvent)
            }
            // Returning true marks every message as handled, including codes outside 1 to 8, which
            // notify no one.
            true
        })
    }

    /**
     * Highest download sample since the last start. Read by getCurrentSpeed and by event id 1.
     */
    private var maxDownloadSpeed = 0.0

    /**
     * Highest upload sample since the last start. Read by event id 3.
     */
    private var maxUploadSpeed = 0.0

    /**
     * Set by stop and by message 4, cleared by start. It starts false, so isRunning reports true
     * before the first start.
     */
    private var stopped = false

    /**
     * Returns the peak download value, not the latest sample.
     */
    override fun getCurrentSpeed(): Double = maxDownloadSpeed


    override fun isRunning(): Boolean {
        return !stopped
    }

    /**
     * The peaks are zeroed before listeners get start. stopped is cleared only after that
     * notification, so a listener calling isRunning inside start still sees the previous value.
     */
    override fun start() {
        maxDownloadSpeed = 0.0
        maxUploadSpeed = 0.0
        notifyListeners(app.wifi.SpeedMonitor.SpeedStartAction)
        stopped = false
        SpeedHelper.get().init()
        SpeedHelper.get().start(messageHandler)
    }

    /**
     * stopped is set before listeners get stop, so isRunning already returns false inside their
     * callback.
     */
    override fun stop() {
        stopped = true
        GlobalFlags.downloadStopped = true
        SpeedHelper.get().stop()
        notifyListeners(app.wifi.SpeedMonitor.SpeedStopAction)
    }

    /**
     * The eventId picks the SpeedMeter call, and the payload type must match it: a DoubleRef for
     * ids 0 and 2, the monitor itself for ids 1 and 3, or the cast throws. Other ids do nothing.
     */
    class SpeedEventWithArg(private val eventId: Int, private val payload: Any) : ResultListener.Callback<SpeedMeter> {
        override fun onResult(o: SpeedMeter) {
            when (eventId) {
                0 -> o.updateDownload((payload as Ref.DoubleRef).element)
                // The peak is read when the callback runs, not when the event was created.
                1 -> o.endDownload((payload as app.wifi.SpeedMonitor).maxDownloadSpeed)
                2 -> o.updateUpload((payload as Ref.DoubleRef).element)
                3 -> o.endUpload((payload as app.wifi.SpeedMonitor).maxUploadSpeed)
            }
        }
    }

    /**
     * Carries only an id: 0 loadingUpload, 1 delayFinish, 2 loadingDelay, 3 loadingDownload. Other
     * ids do nothing.
     */
    class SpeedEventNoArg(private val eventId: Int) : ResultListener.Callback<SpeedMeter> {
        override fun onResult(o: SpeedMeter) {
            when (eventId) {
                0 -> o.loadingUpload()
                1 -> o.delayFinish()
                2 -> o.loadingDelay()
                3 -> o.loadingDownload()
            }
        }

        /**
         * Stateless shared instances, reused for every message of codes 5 to 8.
         */
        companion object {
            val loadingUploadEvent = SpeedEventNoArg(0)
            val delayFinishEvent = SpeedEventNoArg(1)
            val loadingDelayEvent = SpeedEventNoArg(2)
            val loadingDownloadEvent = SpeedEventNoArg(3)
        }
    }

    /**
     * Forwards start to each listener. Sent from start before SpeedHelper begins.
     */
    object SpeedStartAction : ResultListener.Callback<SpeedMeter> {
        override fun onResult(o: SpeedMeter) {
            o.start()
        }
    }

    /**
     * Forwards stop to each listener. Sent from stop after SpeedHelper is stopped.
     */
    object SpeedStopAction : ResultListener.Callback<SpeedMeter> {
        override fun onResult(o: SpeedMeter) {
            o.stop()
        }
    }
}
