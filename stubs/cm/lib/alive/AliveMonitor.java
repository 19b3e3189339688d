package cm.lib.alive;

import app.alive.EventTracker;
import app.scheduler.api.AliveListener;

import org.json.JSONObject;

/**
 * Stand-in for the keep-alive SDK's monitor. The real one watches the process and reports how the
 * app was entered; here monitoring is a no-op and an entry is only recorded in the event log.
 */
public class AliveMonitor implements AliveListener {
    @Override
    public void startMonitoring() {
    }

    @Override
    public void reportEntry(String type, String scene) {
        JSONObject attrs = new JSONObject();
        app.alive.EventJson.put(attrs, "type", type);
        app.alive.EventJson.put(attrs, "scene", scene);
        EventTracker.track("alive", "entry", attrs);
    }
}
