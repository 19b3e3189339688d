/*
 * A ResultListener.Callback that carries a fixed size: onResult casts each listener it is given
 * and passes it that same size, so one object can notify many listeners.
 */
package app.core.service;

import app.scheduler.api.ResultListener;

/**
 * Hands a selected size to a RecycleListener. Other listener types make the cast throw.
 */
public final class SelectedSizeCallback implements ResultListener.Callback {
    public final long size;

    public SelectedSizeCallback(long size) {
        this.size = size;
    }

    @Override
    public final void onResult(Object obj) {
        ((RecycleListener) obj).onSelectedSizeChanged(this.size);
    }
}
