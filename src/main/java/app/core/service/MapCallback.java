/*
 * Hands the stored type-to-files map to each notified listener's onFilesMapped; a listener that is
 * not a RecycleListener makes the cast fail.
 */
package app.core.service;

import app.scheduler.api.ResultListener;

import java.util.WeakHashMap;

public final class MapCallback implements ResultListener.Callback {
    public final WeakHashMap map;

    public MapCallback(WeakHashMap map) {
        this.map = map;
    }

    @Override
    public final void onResult(Object obj) {
        ((RecycleListener) obj).onFilesMapped(this.map);
    }
}
