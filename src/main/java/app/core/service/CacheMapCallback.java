/*
 * Hands the stored type-to-files map to each notified listener's onFilesMapped; the listener must
 * be a RecycleListener, or the cast fails.
 */
package app.core.service;

import app.scheduler.api.ResultListener;

import java.util.WeakHashMap;

public final class CacheMapCallback implements ResultListener.Callback {
    public final WeakHashMap map;

    public CacheMapCallback(WeakHashMap map) {
        this.map = map;
    }

    @Override
    public final void onResult(Object obj) {
        ((RecycleListener) obj).onFilesMapped(this.map);
    }
}
