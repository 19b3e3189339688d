package app.wifi

/**
 * Speed values arrive as plain Doubles alongside lifecycle controls.
 */
interface SpeedMeter {
    fun setDownloadSpeed(p: Double)

    fun setPeakSpeed(p: Double)

    fun setUploadSpeed(p: Double)

    fun setAverageSpeed(p: Double)

    fun start()

    fun pause()

    fun resume()

    fun stop()

    fun finish()

    fun reset()
}
