/*
 * Carries one flag to each notified listener's onAllSelectedChanged; the listener must be a
 * RecycleListener, or the cast fails.
 */
package app.core.service;

import app.scheduler.api.ResultListener;

public final class BooleanCallback implements ResultListener.Callback {
    public final boolean selected;

    public BooleanCallback(boolean selected) {
        this.selected = selected;
    }

    @Override
    public final void onResult(Object obj) {
        ((RecycleListener) obj).onAllSelectedChanged(this.selected);
    }
}
