/*
 * Holds helpers shared by the speed-up tests, which advance real time and looper time together.
 * Work on other threads needs real sleeps, while frames and posted messages need the main looper's
 * clock to move, so waitFor and runFor do both in small steps. nextStarted builds on waitFor to
 * wait until an activity is started. installApp writes real apk and data files under the cache
 * folder and registers a package that points at them, so size scans read real file lengths.
 */
package com.alvaza.cmwifi.main.anim;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.alvaza.cmwifi.view.MyToolbar;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the speed-up tests: installed apps, waiting for workers and Lottie, titles.
 */
public final class SpeedUpTestSupport {
    private SpeedUpTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Lets the workers run and moves the clock 50 ms at a time (Lottie loads its file on a worker
     * and plays on frames), until the check holds; fails after 15 s.
     */
    public static void waitFor(BooleanSupplier check) throws InterruptedException {
        // The deadline is wall-clock time, so it holds however far the looper clock has been
        // moved.
        long end = System.currentTimeMillis() + 15_000;
        while (!check.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The real 5 ms sleep gives worker threads time to finish; the looper then runs 50 ms
            // of its own clock.
            Thread.sleep(5);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** Runs the looper for the given time, long enough for a 1.5 s animation to end if it could. */
    public static void runFor(long ms) throws InterruptedException {
        // One step per 50 ms: runFor(1100) takes 22 steps, moving the looper 1100 ms while
        // sleeping only about 110 ms of real time.
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** The next activity started, once one is, taken off the list. */
    public static Intent nextStarted() throws InterruptedException {
        // peek leaves the intent on the list; the following get removes it, so the next call sees
        // the next one.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    /** A user app named label whose apk holds apkBytes and whose data folder holds dataBytes. */
    public static void installApp(String pkg, String label, int apkBytes, int dataBytes, boolean system) throws IOException {
        File dir = new File(app().getCacheDir(), pkg);
        File data = new File(dir, "data");
        data.mkdirs();
        File apk = new File(dir, "base.apk");
        // The apk is apkBytes of zeros, so its file length is exactly that count.
        Files.write(apk.toPath(), new byte[apkBytes]);
        // The data folder holds one file of dataBytes, e.g. 500 for 500 bytes of app data.
        Files.write(new File(data, "db").toPath(), new byte[dataBytes]);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.dataDir = data.getPath();
        // A system app carries FLAG_SYSTEM; user apps carry no flags.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    public static String title(MyToolbar toolbar) {
        // The toolbar's second child is the TextView holding its title.
        return ((TextView) toolbar.getChildAt(1)).getText().toString();
    }
}
