/*
 * Gives every Robolectric test a fresh start by clearing static singletons that the JVM keeps
 * between tests, then running the app's real start-up. Reflection reaches the private fields, and
 * a generic map (shared) on ComponentRegistry is emptied in place. The resets must come before
 * super.onCreate so start-up builds new objects instead of reusing a previous test's. The clean
 * database is replaced only after start-up has run.
 */
package com.alvaza.cmwifi;

import app.ServiceLocator;
import app.clean.CleanComponent;
import app.clean.db.CleanDatabase;
import app.runtime.ComponentRegistry;
import app.util.AppUtils;
import app.util.PermissionHelper;
import app.util.TrafficMonitor;

import butterknife.internal.DebouncingOnClickListener;

import com.alvaza.cmwifi.bean.SpeedHelper;

import common.CommonUtils;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric builds a new application for each test but keeps the JVM's static fields: this
 * test version of the application (Robolectric picks it by name) starts each test like a new
 * process, with an empty service registry and the app's other singletons unset, then runs the real start-up.
 */
public class TestHApplication extends HApplication {

    @Override
    public void onCreate() {
        try {
            reset(ServiceLocator.class, "instance");
            CleanComponent.instance = null;
            // The map is cleared rather than replaced, so code already holding this map object
            // sees it empty.
            Field shared = ComponentRegistry.class.getDeclaredField("shared");
            shared.setAccessible(true);
            ((Map<?, ?>) shared.get(null)).clear();
            TrafficMonitor.instance = null;
            reset(SpeedHelper.class, "instance");
            PermissionHelper.dialogShowing = false;
            // Copies whatever AppUtils.prefs holds at this moment, before start-up runs, so both
            // classes share one preferences object.
            CommonUtils.prefs = AppUtils.prefs;
            // a click's debounce ends on the main looper, which may not run again after a test
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field makes application creation fail at once, not partway
            // through a test.
            throw new IllegalStateException(e);
        }
        super.onCreate();
        // Set after super.onCreate, so this new instance replaces any database that start-up
        // created.
        CleanDatabase.instance = new CleanDatabase();
    }

    /**
     * Only works on static fields, since it passes null as the target object.
     */
    private static void reset(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
