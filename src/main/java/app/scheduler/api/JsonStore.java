package app.scheduler.api;

import org.json.JSONObject;

/**
 * A value that is filled from a JSON object.
 */
public interface JsonStore {
    void setJson(JSONObject json);
}
