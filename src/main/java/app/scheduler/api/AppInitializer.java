package app.scheduler.api;

import android.app.Application;

/**
 * Starts the SDKs the application uses.
 */
public interface AppInitializer extends ServiceMarker {
    void init(Application application);
}
