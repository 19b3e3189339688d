/*
 * Static helpers for Robolectric tests of the result screens. launch and follow run an activity
 * through setup on an intent; follow takes that intent from the application's queue of started
 * activities. idle and idleUntil move the main looper's clock forward, and events parses the
 * analytics log, one JSON object per line.
 */
package com.alvaza.cmwifi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import app.alive.EventTracker;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Helpers of the security scan, result page and speed test tests.
 */
public final class ResultAreaTestSupport {
    /**
     * Holds static helpers only and is never instantiated.
     */
    private ResultAreaTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Launches the screen that the given activity has just started, with the intent it built. */
    public static <T extends Activity> T follow(Class<T> type) {
        // Consumes the oldest started intent, so calls must follow the starts in order.
        return launch(type, nextStarted());
    }

    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    public static void idle(long ms) {
        // Advances the clock by ms and runs every task that falls due in that time.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Advances the main clock by steps of 100 ms until the condition holds; false after maxMs. */
    public static boolean idleUntil(BooleanSupplier condition, long maxMs) {
        // Checks before each step, so maxMs 350 checks at 0, 100, 200 and 300 ms, and once more
        // after 400 ms.
        for (long t = 0; t < maxMs; t += 100) {
            if (condition.getAsBoolean()) {
                return true;
            }
            idle(100);
        }
        return condition.getAsBoolean();
    }

    /** The analytics events recorded so far with this category and action. */
    public static List<JSONObject> events(String category, String action) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        File log = new File(app().getFilesDir(), EventTracker.logFile);
        // No log yet means no events, not an error.
        if (!log.exists()) {
            return found;
        }
        for (String line : Files.readAllLines(log.toPath())) {
            JSONObject event = new JSONObject(line);
            // optString gives an empty string for a missing key, so an event without a category or
            // action never matches a non-empty query.
            if (category.equals(event.optString("category")) && action.equals(event.optString("action"))) {
                found.add(event);
            }
        }
        return found;
    }
}
