package app.scheduler.api;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A main-thread timer: the callback runs after the delay, then every period; a period of 0 runs
 * it once. The callback gets the milliseconds passed since start.
 */
public class Scheduler implements ApiMarker {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable tick;

    public interface Callback {
        void onTick(long elapsedMs);
    }

    public void start(long delayMs, long periodMs, Callback callback) {
        stop();
        long begin = SystemClock.uptimeMillis();
        tick = new Runnable() {
            @Override
            public void run() {
                if (periodMs > 0) {
                    handler.postDelayed(this, periodMs);
                } else {
                    tick = null;
                }
                callback.onTick(SystemClock.uptimeMillis() - begin);
            }
        };
        handler.postDelayed(tick, delayMs);
    }

    public void stop() {
        if (tick != null) {
            handler.removeCallbacks(tick);
            tick = null;
        }
    }
}
