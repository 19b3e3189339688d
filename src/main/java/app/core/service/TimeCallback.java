package app.core.service;

import app.scheduler.api.ResultListener;

/**
 * Hands a time value to a RecycleListener. Other listener types make the cast throw.
 */
public final class TimeCallback implements ResultListener.Callback {
    public final long time;

    public TimeCallback(long time) {
        this.time = time;
    }

    @Override
    public final void onResult(Object obj) {
        ((RecycleListener) obj).onTimeChanged(this.time);
    }
}
