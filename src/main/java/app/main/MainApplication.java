/*
 * Sets up process-wide state at startup. attachBaseContext prepares preferences and storage and
 * adjusts runtime and WebView settings before onCreate. onCreate then makes this application the
 * shared context everywhere. In the main process only, it fills AppConfig, the event tracker and
 * the Alive settings, sorts the launch into new install, update or plain run by comparing stored
 * and current version codes, and wires the policy services. Subclasses supply setSplashDone, which
 * both the policy callback and the launch path that is neither install nor update call.
 */
package app.main;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import app.ServiceLocator;
import app.clean.CleanComponent;
import app.alive.AliveHelper;
import app.alive.AliveInfo;
import app.alive.AliveKeys;
import app.alive.AliveState;
import app.alive.AliveUrls;
import app.alive.EventJson;
import app.alive.EventTracker;
import app.alive.ProcessUtils;
import app.base.CrashHandler;
import app.config.AppConfig;
import app.config.ChannelConfig;
import app.config.DeviceIdCallback;
import app.lifecycle.tracker.ActivityTrackerRegistrar;
import app.policy.api.PolicyCallback;
import app.policy.api.SplashPolicyService;
import app.policy.contract.PolicyContract;
import app.retention.RetentionActions;
import app.scheduler.api.AliveListener;
import app.scheduler.api.AppInitializer;
import app.util.AppUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

public abstract class MainApplication extends Application {
    /**
     * Filled from the service locator in onCreate; this is the service that splashListener is
     * registered with.
     */
    public static SplashPolicyService policyService;
    /**
     * Held in a static field, so the callback stays referenced after onCreate returns.
     */
    public static PolicyCallback splashListener;
    public static MainApplication instance;
    public static Context context;
    public static Context appContext;

    @Override
    public void attachBaseContext(Context base) {
        // Runs before onCreate, so preferences and storage are ready for anything that reads them
        // during later startup.
        super.attachBaseContext(base);
        AppUtils.initPreferences(this);
        AppUtils.initStorage(this);
        // Stop the finalizer watchdog on older OPPO devices
        if (Build.BRAND.equalsIgnoreCase("oppo")
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {
                // Reaches the watchdog daemon through reflection. Its stop method is declared on
                // the superclass, and the running singleton is in the static INSTANCE field, so
                // stop is invoked on field.get(null). Any reflection failure is only printed.
                Class<?> daemons = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
                Method method = daemons.getSuperclass().getDeclaredMethod("stop");
                method.setAccessible(true);

                Field field = daemons.getDeclaredField("INSTANCE");
                field.setAccessible(true);
                method.invoke(field.get(null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // From Android P on, one WebView data directory can't be shared between processes, so each
        // non-main process adds its process name as a suffix. Any failure is swallowed so that
        // startup goes on.
        try {
            // WebView needs a separate data directory in every non-main process
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = ProcessUtils.getProcessName(this);
                if (!getPackageName().equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance and getApplication return this application for everything that
        // runs later in onCreate.
        instance = this;
        // Every holder of the application context points at this application.
        context = appContext = ServiceLocator.context = ServiceLocator.appContext = ServiceLocator.mContext = CleanComponent.appContext = this;
        ServiceLocator.application = this;
        // Everything below runs only in the main process; other processes get only the context
        // assignments above.
        if (ProcessUtils.isMainProcess(this)) {
            // The channel settings are fixed here and then copied field by field into AppConfig.
            AppConfig.channel = new ChannelConfig(true, "backend.example", "YOUR_APP_SECRET", "XIAOMI",
                    "campaign_1", "wifi_y4", false);
            AppConfig.directUrl = AppConfig.channel.directUrl;
            AppConfig.host = AppConfig.channel.host;
            AppConfig.secret = AppConfig.channel.secret;
            // Joins channel, campaign and tag with no separator: "A", "B" and "C" give "ABC".
            AppConfig.channelCode = AppConfig.channel.channel + AppConfig.channel.campaign + AppConfig.channel.tag;
            AppConfig.debug = AppConfig.channel.debug;
            String pkgName = getPackageName();
            // Each endpoint path ends with the package name: package com.x gives
            // "/api/v7/config/com.x".
            AppConfig.configUrl = "/api/v7/config/" + pkgName;
            AppConfig.countryUrl = "/api/v7/country/" + pkgName;
            AppConfig.logUrl = "/api/v7/log/" + pkgName;
            AppConfig.crashUrl = "/api/v7/crash/" + pkgName;
            AppConfig.postloadUrl = "/api/v7/toutiao/postload/" + pkgName;
            AppConfig.postloadRetentionUrl = "/api/v7/toutiao/postload_retention/" + pkgName;
            AppConfig.postloadRefusedUrl = "/api/v7/toutiao/postload_refused/" + pkgName;

            // Replaces the default uncaught-exception handler only when debug is off; debug builds
            // keep the platform's crash behavior.
            if (!AppConfig.debug) {
                Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
            }
            ServiceLocator.application = this;
            AppUtils.initStorage(this);
            AppUtils.initPreferences(this);
            ServiceLocator.application = this;
            try {
                // The identifier SDK reports through DeviceIdCallback.onIdsAvailable. Both
                // Exception and Error are caught, which covers linkage failures, so if the SDK
                // can't initialise, startup still goes on.
                IIdentifierListener listener = DeviceIdCallback::onIdsAvailable;
                try {
                    MdidSdkHelper.InitSdk(this, true, listener);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            EventJson.register(ServiceLocator.services());
            EventJson.register(ServiceLocator.services());
            // Copies channel, host and secret into the Alive classes. An empty secret leaves
            // AliveKeys.secret at whatever value it already held.
            String channelCode = AppConfig.channelCode;
            AliveInfo.channel = channelCode;
            AliveUrls.host = AppConfig.host;
            String secret = AppConfig.secret;
            if (!TextUtils.isEmpty(secret)) {
                AliveKeys.secret = secret;
            }
            boolean release = !AppConfig.debug;
            // Logging is on in debug builds, or when the local_log_on preference is true.
            boolean logOn = AppConfig.debug || AppUtils.getBoolean("local_log_on", false);
            // With directUrl set, the log and crash URLs are the "log" prefix plus the path;
            // otherwise AliveUrls.buildUrl builds them from the path.
            String logUrl = AppConfig.directUrl ? AppConfig.prefix("log") + AppConfig.logUrl : AliveUrls.buildUrl(AppConfig.logUrl);
            String crashUrl = AppConfig.directUrl ? AppConfig.prefix("log") + AppConfig.crashUrl : AliveUrls.buildUrl(AppConfig.crashUrl);
            String extraUrl = null;
            EventTracker.release = release;
            EventTracker.logEnabled = logOn;
            EventTracker.logUrl = logUrl;
            EventTracker.crashUrl = crashUrl;
            if (!TextUtils.isEmpty(extraUrl)) {
                EventTracker.extraUrl = extraUrl;
            }
            // Log and crash files are named after the process, so each named process writes its
            // own files: process "p" gives "p.log.dat". An empty name falls back to log.dat and
            // crash.dat.
            String processName = ProcessUtils.getProcessName(this);
            if (TextUtils.isEmpty(processName)) {
                EventTracker.logFile = "log.dat";
                EventTracker.crashFile = "crash.dat";
            } else {
                EventTracker.logFile = processName + ".log.dat";
                EventTracker.crashFile = processName + ".crash.dat";
            }
            // Builds the utm query from the channel and the campaign: channel "A" and campaign "B"
            // give "utm_source=A&utm_medium=B".
            AliveInfo.utmParams = "utm_source=" + AppConfig.channel.channel + "&utm_medium=" + AppConfig.channel.campaign;
            if (ProcessUtils.isMainProcess(this)) {
                // The previous version code is read from the current preferences. If none is found
                // there, it is read from legacyPrefs, and a value found there is copied across; -1
                // means neither store has one.
                int currentVersion = AppUtils.getVersionCode(this);
                int pendingVersion = -1;
                try {
                    pendingVersion = AppUtils.prefs.getInt("app_version", -1);
                } catch (Exception ignored) {
                }
                if (pendingVersion == -1) {
                    pendingVersion = AppUtils.legacyPrefs.getInt("app_version", -1);
                    if(pendingVersion !=-1) {
                        AppUtils.putInt("app_version", pendingVersion);
                    }
                }
                AliveState.pendingState = pendingVersion;
                // The current version is then written to both stores, so the next launch compares
                // against this one.
                AppUtils.legacyPrefs.edit().putInt("app_version", currentVersion).apply();
                AppUtils.putInt("app_version", currentVersion);
                // Sets AliveState.state: 1 for a new install, which also records the install time;
                // 2 for an update, e.g. stored 5 and current 7, which sends from_version_code 5; 3
                // for the same version. A stored version above the current one matches no branch
                // and leaves the state unchanged.
                if (-1 == AliveState.pendingState) {
                    AliveState.state = 1;
                    AppUtils.putLong("install_time", System.currentTimeMillis());
                    EventTracker.track("alive", "new", null);
                } else if (currentVersion > AliveState.pendingState) {
                    AliveState.state = 2;
                    JSONObject attrs = new JSONObject();
                    EventJson.putLong(attrs, "from_version_code", AliveState.pendingState);
                    EventTracker.track("alive", "update", attrs);
                } else if (currentVersion == AliveState.pendingState) {
                    AliveState.state = 3;
                    EventTracker.track("alive", "run", null);
                }
                // Flushes the launch event, then starts the Alive helper and the tracker,
                // initializer and listener services.
                EventTracker.flush();
                AliveHelper.startAlive(this);
                ServiceLocator.services().get(ActivityTrackerRegistrar.class).registerWith(this);
                ServiceLocator.services().get(AppInitializer.class).init(this);
                ServiceLocator.services().get(AliveListener.class).startMonitoring();
                // On a new install only: if READ_PHONE_STATE is still denied, the refuse retention
                // request is sent, otherwise the splash request.
                if (AliveState.state == 1) {
                    List<String> denied = AppUtils.getDeniedPermissions(this, Manifest.permission.READ_PHONE_STATE);
                    if (denied.size() > 0) {
                        ServiceLocator.services().get(RetentionActions.class).requestRefuse();
                    } else {
                        ServiceLocator.services().get(RetentionActions.class).requestSplash();
                    }
                }
            }
            // The policy contract gets an empty listener object; the splash callback below calls
            // its onPolicyChanged after marking the splash done.
            final PolicyContract policy = ServiceLocator.services().get(PolicyContract.class);
            policy.addListener(new Object() {
            });
            policyService = ServiceLocator.services().get(SplashPolicyService.class);
            splashListener = new PolicyCallback() {
                @Override
                public void onPolicyResult(boolean accepted) {
                    setSplashDone(true);
                    policy.onPolicyChanged();
                }
            };

            policyService.addListener(splashListener);
            // New installs and updates mark the policy accepted at once. Every other state runs
            // the first-launch check, sets the splash flag to false and notifies the contract, in
            // that order, and then marks the policy not accepted.
            if (1 == AliveState.state || 2 == AliveState.state) {
                policyService.setPolicyAccepted(true);
            } else {
                policyService.isFirstLaunch();
                setSplashDone(false);
                policy.onPolicyChanged();
                policyService.setPolicyAccepted(false);
            }
            // A device-ID request is made only while no install referrer is stored.
            if (TextUtils.isEmpty(AliveInfo.getInstallReferrer(this))) {
                policyService.requestDeviceId();
            }
        }

    }

    /**
     * Called with true from the policy callback, and with false on launches that are neither new
     * installs nor updates.
     */
    public abstract void setSplashDone(boolean done);

    /**
     * Returns the instance set in onCreate, so it is null until onCreate has run; getApplication
     * returns the same value.
     */
    public static MainApplication getInstance() {
        return instance;
    }

    public static MainApplication getApplication() {
        return instance;
    }

}
