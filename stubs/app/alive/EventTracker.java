package app.alive;

import android.content.Context;
import android.util.Log;

import app.ServiceLocator;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Stand-in for the analytics SDK's event log. Each event is appended as one JSON line to the
 * pending log file in the app's files directory, where the SDK would pick it up for upload; the
 * upload to the log server is not part of this app and does not happen here.
 */
public class EventTracker {
    public static boolean enabled = true;
    public static boolean release;
    public static boolean logEnabled;
    public static String logUrl;
    public static String crashUrl;
    public static String extraUrl;
    public static String logFile = "log.dat";
    public static String crashFile = "crash.dat";

    public static void track(String category, String action, JSONObject attrs) {
        JSONObject event = new JSONObject();
        EventJson.put(event, "category", category);
        EventJson.put(event, "action", action);
        EventJson.put(event, "time", System.currentTimeMillis());
        if (attrs != null) {
            EventJson.put(event, "attrs", attrs);
        }
        if (logEnabled) {
            Log.d("EventTracker", event.toString());
        }
        Context context = ServiceLocator.application;
        if (context == null) {
            return;
        }
        synchronized (EventTracker.class) {
            try (FileWriter out = new FileWriter(new File(context.getFilesDir(), logFile), true)) {
                out.write(event + "\n");
            } catch (IOException e) {
                Log.w("EventTracker", "event not written", e);
            }
        }
    }

    public static void track(String category, String action) {
        track(category, action, null);
    }

    public static void log(String category, String action, JSONObject attrs) {
        track(category, action, attrs);
    }

    public static void log(String category, String action) {
        track(category, action, null);
    }

    public static void logEvent(String category, String action, JSONObject attrs) {
        track(category, action, attrs);
    }

    public static void trackEvent(String category, String action, JSONObject attrs) {
        track(category, action, attrs);
    }

    /** Records which entry (and scene) opened the splash screen. */
    public static void trackSplashShow(String type, String scene) {
        JSONObject attrs = new JSONObject();
        EventJson.put(attrs, "type", type);
        EventJson.put(attrs, "scene", scene);
        track("splash", "show", attrs);
    }

    /** The events are already on disk; the upload that would follow is not part of this app. */
    public static void flush() {
    }
}
