/*
 * Measures network receive and transmit throughput by sampling the device-wide TrafficStats byte
 * counters once a second. start records baseline counters and schedules a repeating one-second
 * tick that updates both speeds and then refreshes the WifiView service. The speed fields then
 * hold the bytes moved since the previous sample. getRxSpeedText and getTxSpeedText format the
 * latest values as a size per second, and one shared instance is reached through getInstance.
 */
package app.util;

import app.ServiceLocator;
import app.util.AppUtils;

import android.net.TrafficStats;

import app.wifi.WifiView;

import app.scheduler.api.Scheduler;

import java.io.Serializable;

public class TrafficMonitor implements Serializable {
    /**
     * Created on the first getInstance call and reused after that.
     */
    public static TrafficMonitor instance;

    /**
     * A value of 0 means no sample yet, so the first update reports a speed of 0.
     */
    public long lastRxBytes = 0;
    public long lastTxBytes = 0;
    public Scheduler timer = null;
    public boolean running = false;
    public long rxSpeed = 0;
    public long txSpeed = 0;

    public TrafficMonitor() {

        this.timer = ServiceLocator.getInstance().create(Scheduler.class);
    }

    public static TrafficMonitor getInstance() {

        if (instance == null) {
            instance = new TrafficMonitor();
        }
        return instance;
    }

    /**
     * The speed is the counter difference since the last call, so it equals bytes per second only
     * when called once a second, as the tick does. For example, a last value of 5000 and a current
     * value of 7048 give 2048, and the baseline becomes 7048.
     */
    public final long updateRxSpeed() {
        long rx = TrafficStats.getTotalRxBytes();
        if (this.lastRxBytes == 0) {
            this.lastRxBytes = rx;
        }
        long rxSpeed = rx - this.lastRxBytes;
        this.lastRxBytes = rx;
        this.rxSpeed = rxSpeed;
        return rxSpeed;
    }

    public String getRxSpeedText() {

        // The first two parts from formatSizeParts are joined and "/s" is appended.
        String[] data = AppUtils.formatSizeParts(this.rxSpeed);
        return data[0] + data[1] + "/s";
    }

    /**
     * Works the same way as updateRxSpeed, using the transmit counter.
     */
    public final long updateTxSpeed() {
        long tx = TrafficStats.getTotalTxBytes();
        if (this.lastTxBytes == 0) {
            this.lastTxBytes = tx;
        }
        long txSpeed = tx - this.lastTxBytes;
        this.lastTxBytes = tx;
        this.txSpeed = txSpeed;
        return txSpeed;
    }

    public String getTxSpeedText() {
        String[] data = AppUtils.formatSizeParts(this.txSpeed);
        return data[0] + data[1] + "/s";
    }

    public void start() {
        // A second start while running does nothing, so only one tick schedule is set up.
        if (this.running) {
            return;
        }
        try {
            this.running = true;
            // Seeding the baselines here makes the first tick report one second of traffic rather
            // than the counters' totals.
            this.lastRxBytes = TrafficStats.getTotalRxBytes();
            this.lastTxBytes = TrafficStats.getTotalTxBytes();
            if (this.timer != null) {
                this.timer.stop();
            }
            // The first tick runs after 1000 ms and then every 1000 ms. Each tick updates both
            // speeds before refreshing the WifiView service.
            this.timer.start(1000L, 1000L, tick -> {
                updateRxSpeed();
                updateTxSpeed();
                WifiView wifiView = ServiceLocator.getInstance().getService(WifiView.class);
                wifiView.refresh();
            });
        } catch (OutOfMemoryError e) {

        }
    }
}
