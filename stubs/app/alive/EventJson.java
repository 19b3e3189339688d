package app.alive;

import app.ServiceLocator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Stand-in for the analytics SDK's JSON helpers: exception-free puts and typed reads. The SDK's
 * service tables (init/register) have no use without its upload service and are ignored.
 */
public class EventJson {

    public static void init(ServiceLocator services) {
    }

    public static void register(ServiceLocator services) {
    }

    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    public static void putLong(JSONObject json, String key, long value) {
        put(json, key, value);
    }

    /** Reads key as the type of the default value; the default when it is missing or unreadable. */
    @SuppressWarnings("unchecked")
    public static <T> T optValue(JSONObject json, String key, T defaultValue) {
        Object value = json.opt(key);
        if (value == null || defaultValue == null) {
            return value == null ? defaultValue : (T) value;
        }
        if (defaultValue instanceof Long && value instanceof Number) {
            return (T) Long.valueOf(((Number) value).longValue());
        }
        if (defaultValue instanceof Integer && value instanceof Number) {
            return (T) Integer.valueOf(((Number) value).intValue());
        }
        if (defaultValue instanceof Boolean && value instanceof String) {
            return (T) Boolean.valueOf((String) value);
        }
        if (defaultValue instanceof String) {
            return (T) String.valueOf(value);
        }
        return defaultValue.getClass().isInstance(value) ? (T) value : defaultValue;
    }

    /** Adds the array under key to list, keeping the items of the given type. */
    public static <T> void fillList(JSONObject json, String key, List<T> list, Class<T> type, Object unusedFirst, Object unusedSecond) {
        JSONArray array = json.optJSONArray(key);
        if (array != null) {
            parseArray(array, list, type);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> void parseArray(JSONArray array, List<T> list, Class<T> type, Object... unused) {
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            if (type.isInstance(item)) {
                list.add((T) item);
            }
        }
    }
}
