/*
 * ServiceLocator binds this interface to AdConfig as one shared instance, so every caller sees the
 * same items and the same ready state.
 */
package app.config;

import app.scheduler.api.ResultListener;
import app.scheduler.api.ServiceMarker;

import java.util.List;

import org.json.JSONObject;

/**
 * The app's remote config: one item per channel name, the fixed channel list and the "p_c" flag.
 */
public interface ConfigService extends ResultListener, ServiceMarker {
    boolean isReady();

    void applyJson(JSONObject json);

    /**
     * Returns the config item stored under the given name.
     */
    ConfigNode findItem(String name);

    List<String> listNames();

    void refresh();

    boolean isPcEnabled();
}
