/*
 * Declares the callbacks of a speed test: start and stop, the delay, download and upload phases,
 * and their live and final speeds.
 */
package app.wifi

interface SpeedMeter {
    fun endUpload(speed: Double)

    fun endDownload(speed: Double)

    fun updateUpload(speed: Double)

    fun updateDownload(speed: Double)

    fun start()

    fun loadingDelay()

    fun loadingDownload()

    fun stop()

    fun delayFinish()

    fun loadingUpload()
}
