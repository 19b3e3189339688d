/*
 * A service contract that starts and stops a measurement and reports its current speed and whether
 * it is running.
 */
package app.wifi

import app.scheduler.api.ResultListener
import app.scheduler.api.ServiceMarker

interface SpeedMeterView : ServiceMarker, ResultListener<SpeedMeter> {

    fun getCurrentSpeed(): Double

    fun isRunning(): Boolean

    fun start()

    fun stop()
}
