package app.retention;

import app.alive.EventTracker;
import app.scheduler.api.ServiceMarker;

/**
 * Stand-in for the ad-attribution reports ("postload", retention and refused) that the app would
 * send to the attribution server. No such server is part of this app: each request is only
 * recorded in the event log.
 */
public class RetentionActions implements ServiceMarker {
    public void requestSplash() {
        EventTracker.track("retention", "postload", null);
    }

    public void requestRefuse() {
        EventTracker.track("retention", "postload_refused", null);
    }

    public void requestRetention() {
        EventTracker.track("retention", "postload_retention", null);
    }
}
