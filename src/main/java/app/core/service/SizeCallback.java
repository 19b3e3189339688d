/*
 * Passes the stored freed byte count to each notified RecycleListener's onDeleted.
 */
package app.core.service;

import app.scheduler.api.ResultListener;

public final class SizeCallback implements ResultListener.Callback {
    public final long size;

    public SizeCallback(long size) {
        this.size = size;
    }

    @Override
    public final void onResult(Object obj) {
        ((RecycleListener) obj).onDeleted(this.size);
    }
}
