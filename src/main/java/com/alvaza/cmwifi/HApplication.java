/*
 * Sets up the app process: a static block lets idle AsyncTask core threads time out,
 * attachBaseContext turns off local logging and event tracking, and onCreate publishes the
 * instance, then does main-process-only setup (service context, utilities, splash controller, a
 * one-time first-launch timestamp). Every process also starts a named DaemonKiller thread and
 * makes one attempt per process to install an MhCallbackHook as the handler's mCallback field. The
 * static ViewUtils.hookInstalled flag records whether that install succeeded. setSplashDone pushes
 * the splash policy JSON into a ConfigService, and unregisterReceiver swallows failures.
 */
package com.alvaza.cmwifi;

import app.ServiceLocator;
import app.config.ConfigService;
import app.util.ViewUtils;
import lib.hook.thread.callback.DaemonKiller;
import lib.hook.thread.callback.MhCallbackHook;
import app.alive.EventJson;
import app.alive.EventTracker;
import app.alive.ProcessUtils;
import app.main.MainApplication;
import app.splash.manager.SplashController;
import app.policy.api.SplashPolicyService;
import app.util.AppUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public class HApplication extends MainApplication {

    static {
        // Let idle core threads of the AsyncTask pool time out
        try {
            // Any failure of the cast or the call is caught and logged, so loading this class
            // never fails because of this optimization.
            ThreadPoolExecutor executor = ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR);
            executor.allowCoreThreadTimeOut(true);
            Log.i("booster", "Optimize AsyncTask executor success！");
        } catch (Throwable t) {
            Log.e("booster", "Optimize AsyncTask executor error: allowCoreThreadTimeOut = true", t);
        }

    }

    /**
     * Assigned at the start of onCreate, so getInstance() returns null before that, for example
     * during attachBaseContext.
     */
    public static HApplication application;

    public static HApplication getInstance() {
        return application;
    }


    @Override
    public void setSplashDone(boolean splashDone) {
        // The splashDone argument is never read; when the policy has no config the method returns
        // without creating a ConfigService.
        JSONObject config = ServiceLocator.instance().get(SplashPolicyService.class).getConfig();
        if (config == null) {
            return;
        }

        // A new ConfigService comes from the factory on every call; it is refreshed before the
        // policy JSON is applied to it.
        ConfigService service = ServiceLocator.getServiceFactory().create(ConfigService.class, null);
        service.refresh();
        service.applyJson(config);

    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Secondary processes keep only the superclass behaviour; the flags below are set only in
        // the main process.
        if (!ProcessUtils.isMainProcess(this)) {
            return;
        }
        AppUtils.putBoolean("local_log_on", false);
        EventTracker.enabled = false;
    }

    @Override
    public void onCreate() {
        // This is set before super.onCreate(), so application is already non-null while the
        // superclass onCreate runs.
        application = this;
        super.onCreate();

        if (ProcessUtils.isMainProcess(this)) {
            // Set first, so the context is already in place when the init calls and the
            // SplashController lookup below run.
            ServiceLocator.context = this;

            EventJson.init(ServiceLocator.getServiceFactory());
            AppUtils.init(this);

            SplashController controller = ServiceLocator.instance().get(SplashController.class);
            controller.setSplashInterval(5 * 1000);
            controller.setExcludedActivities(new ArrayList<Class>());

            // Runs only while first_open is unset, so first_time is written once and later
            // launches never overwrite it.
            if (!AppUtils.getBoolean("first_open", false)) {
                AppUtils.saveBoolean("first_open", true);
                AppUtils.putLong("first_time", AppUtils.timeOfDay(0, 0, 0));
            }

        }

        // Started on every onCreate in every process, unlike the main-process block above.
        new Thread(new DaemonKiller(), "FinalizerWatchdogDaemonKiller").start();

        // Hook ActivityThread.mH.mCallback once
        if (!ViewUtils.hookInstalled) {
            try {
                final String[] preLaunchActivities = "".split("\\s*,\\s*");
                final MhCallbackHook hook = new MhCallbackHook(preLaunchActivities);
                // A non-null previous callback is only logged; installation still goes ahead and
                // replaces it.
                if (hook.previous != null) {
                    Log.w("booster", "ActivityThread.mH.mCallback has already been hooked by " + hook.previous);
                }
                // The flag takes the result of replaceField, so it becomes true only on a
                // successful replacement; if anything above throws, the flag keeps its value.
                ViewUtils.hookInstalled = ViewUtils.replaceField(hook.handler, "mCallback", hook);
                if (!ViewUtils.hookInstalled) {
                    Log.i("booster", "Hook ActivityThread.mH.mCallback failed");
                }
            } catch (Throwable t) {
                Log.w("booster", "Hook ActivityThread.mH.mCallback failed", t);
            }
            if (ViewUtils.hookInstalled) {
                Log.i("booster", "Hook ActivityThread.mH.mCallback success!");
            }
        }

    }


    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // Android throws IllegalArgumentException for a receiver that was never registered; such
        // exceptions are printed and swallowed so callers keep running.
        try {
            super.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
