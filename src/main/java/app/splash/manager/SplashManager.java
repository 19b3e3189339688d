/*
 * Tracks foreground and background with a count of started activities kept in multi-process MMKV,
 * so activities in any process share the same count. Nothing is tracked until setSplashInterval is
 * called: it stores the interval and the context and registers the lifecycle callbacks that move
 * the count and call updateForeground. When the app comes back to the foreground on a non-splash
 * activity after a long enough gap, a splash intent is started. isSplashFinishIntent recognises
 * that intent by its extra.
 */
package app.splash.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.ServiceLocator;
import app.alive.EventJson;
import app.alive.EventTracker;
import app.alive.ProcessUtils;
import app.ui.BaseActivity;
import app.main.SplashActivityBase;

import com.tencent.mmkv.MMKV;

import java.util.List;

import org.json.JSONObject;

/**
 * Manager 类，应用从后台回到前台且间隔足够长时重新拉起开屏页。
 */
public class SplashManager implements SplashController {
    /**
     * MMKV key for the shared count of started BaseActivity instances.
     */
    private static final String KEY_COUNTER = "key_splash_count";
    /**
     * Added to the package name to form the implicit action that the splash activity must handle.
     */
    private static final String SPLASH_ACTION = ".action.splash";
    /**
     * These two constants are the extra's name and value that mark an intent as a splash relaunch.
     */
    private static final String SPLASH_KEY = "extra_splash_key";
    private static final String SPLASH_DONE = "extra_splash_finish";

    public boolean splashEnabled = true;
    /**
     * The default gap is 60000 ms, one minute; setSplashInterval replaces it.
     */
    public long splashIntervalMs = 60000;
    /**
     * Zero until the app first goes to the background, so the first time it comes to the
     * foreground never launches the splash.
     */
    public long backgroundTimestamp = 0;
    public Context context;
    /**
     * Only a change in this flag does anything in updateForeground, so repeated calls with the
     * same state are ignored.
     */
    public boolean inForeground;
    public final MMKV splashStore;

    public SplashManager() {
        // Multi-process mode lets every process read and write the same counter.
        splashStore = MMKV.mmkvWithID("splash_mgr", MMKV.MULTI_PROCESS_MODE);
        boolean isMain = ProcessUtils.isMainProcess(ServiceLocator.application);
        if (isMain) {
            // The counter is shared across processes, so reset it when the main process starts
            splashStore.encode(KEY_COUNTER, 0);
        }
    }

    /**
     * Going to the background records the time. Coming to the foreground on a non-splash activity,
     * with a time recorded, logs the gap and starts the splash if the gap reaches splashIntervalMs
     * while the splash is enabled: background at 0 s and return at 90 s gives 90000 ≥ 60000. The
     * timestamp is never cleared.
     */
    public static void updateForeground(SplashManager manager, boolean foreground, Activity activity) {
        if (manager.inForeground != foreground) {
            manager.inForeground = foreground;
            if (!foreground) {
                manager.backgroundTimestamp = System.currentTimeMillis();
            } else if (!(activity instanceof SplashActivityBase)) {
                if (manager.backgroundTimestamp != 0) {
                    long gap = System.currentTimeMillis() - manager.backgroundTimestamp;
                    JSONObject attrs = new JSONObject();
                    EventJson.putLong(attrs, "time", gap);
                    EventTracker.track("start", "background", attrs);
                    if (gap >= manager.splashIntervalMs && manager.splashEnabled) {
                        Intent splash = new Intent();
                        splash.setAction(manager.context.getPackageName() + SPLASH_ACTION);
                        splash.addCategory(Intent.CATEGORY_DEFAULT);
                        splash.putExtra(SPLASH_KEY, SPLASH_DONE);
                        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the
                        // application context and not from an activity.
                        splash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        manager.context.startActivity(splash);
                    }
                }
            }
        }
    }

    @Override
    public boolean isSplashFinishIntent(Intent intent) {
        // Null intents, and intents without the matching extra value, both give false.
        if (intent == null) {
            return false;
        }
        if (TextUtils.equals(intent.getStringExtra(SPLASH_KEY), SPLASH_DONE)) {
            return true;
        }
        return false;
    }

    @Override
    public void setSplashInterval(long intervalMs) {
        // Besides storing the interval, this captures the application context and registers the
        // callbacks, so each call adds one more set of callbacks.
        this.splashIntervalMs = intervalMs;
        this.context = ServiceLocator.application;
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStarted(Activity activity) {
                // Only BaseActivity subclasses move the count; a missing key reads as 0, so the
                // first start gives 1 and reports foreground. A second activity takes it to 2 and
                // calls again, but the flag is unchanged, so nothing happens.
                if (activity instanceof BaseActivity) {
                    int counter = splashStore.decodeInt(KEY_COUNTER);
                    counter++;
                    splashStore.encode(KEY_COUNTER, counter);
                    if (counter > 0) {
                        updateForeground(SplashManager.this, true, activity);
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (activity instanceof BaseActivity) {
                    // A count of 0 or below reports background; stopping one of two started
                    // activities leaves 1, so the app stays in the foreground.
                    int counter = splashStore.decodeInt(KEY_COUNTER);
                    counter--;
                    splashStore.encode(KEY_COUNTER, counter);
                    if (counter <= 0) {
                        updateForeground(SplashManager.this, false, activity);
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    @Override
    public void setSplashEnabled(boolean enabled) {
        this.splashEnabled = enabled;
    }

    @Override
    public void setExcludedActivities(List<Class> activities) {
    }
}
