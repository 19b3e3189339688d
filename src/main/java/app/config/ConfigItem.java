/*
 * Wraps a JSONObject and reads one long from it, with a default.
 */
package app.config;

import org.json.JSONObject;

/**
 * One item of the remote config: its "interval" (ms, default 30 min) is how long a shown
 * suggestion keeps counting as recent.
 */
public class ConfigItem implements ConfigNode {
    /**
     * Starts as an empty object, so getInterval gives the default until setJson runs.
     */
    private JSONObject json = new JSONObject();

    @Override
    public void setJson(JSONObject json) {
        this.json = json;
    }

    @Override
    public long getInterval() {
        // optLong returns the fallback of 1800000 ms when the key is missing or its value cannot
        // be read as a number.
        return json.optLong("interval", 30 * 60 * 1000L);
    }
}
