/*
 * Static helpers shared by DeepCleanTest and JunkCleanTest, all working on the Robolectric
 * application: they grant permissions, install packages, write sized files to the emulated
 * storage, launch screens and pump the main looper. Scans and cleans run on worker threads, so a
 * test launches a screen and then calls waitFor, which alternates short sleeps with idling the
 * main looper until its condition holds; idle then moves the clock for delayed UI work.
 */
package com.alvaza.cmwifi.main.new_clean;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import app.PrivacyKeys;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Helpers of the junk clean and deep clean tests: device facts (permissions, packages, files on
 * the emulated storage) and waits for the app's worker threads.
 */
final class CleanAreaTestSupport {
    private CleanAreaTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void grantPermissions() {
        // Grants every permission PrivacyKeys.permissions lists; tests that skip this call
        // exercise the screens without permission.
        shadowOf(app()).grantPermissions(PrivacyKeys.permissions);
    }

    /**
     * Registers a package with the shadow package manager, so the app sees it as installed.
     */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** A file of the given size under the storage root, with its folders. */
    static File storageFile(String path, long bytes) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // The folders come first, because RandomAccessFile cannot create a file whose parent does
        // not exist.
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength gives the file its size without writing the bytes, so even a 200 MiB file
            // is quick to make.
            out.setLength(bytes);
        }
        return file;
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup runs create, start, resume and the first layout; the idle after it runs what those
        // callbacks posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The intent a screen's own code builds when it is started from another screen. */
    static Intent startedFrom(java.util.function.Consumer<Activity> start) {
        // A bare Activity stands in as the caller, so the screen's own start method builds the
        // intent and the test reads it back with its extras.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(host);
        return shadowOf(host).getNextStartedActivity();
    }

    static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs the tasks due by then.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Lets worker threads run and the main looper take their results until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The 20 s deadline bounds a hung worker; each 20 ms pass gives the workers time and then
        // lets the main looper deliver what they posted, and the last check fails with the given
        // name if time ran out.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }
}
