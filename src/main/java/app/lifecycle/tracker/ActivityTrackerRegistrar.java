/*
 * Service-lookup interface that attaches the activity tracker to an application.
 */
package app.lifecycle.tracker;

import android.app.Application;

import app.scheduler.api.ServiceMarker;

public interface ActivityTrackerRegistrar extends ServiceMarker {
    void registerWith(Application application);
}
