/*
 * Fills the registry table with this app's bindings from service interface to implementation and
 * offers one lazily built instance of it per process. share entries get a cache slot, so
 * ComponentRegistry.get builds the implementation once and returns that object afterwards. perCall
 * entries have none, so every get builds a new object through the no-argument constructor. Every
 * static accessor returns the getInstance object, and every instance method forwards to get(type).
 */
package app;

import android.app.Application;
import android.content.Context;

import app.boost.scan.BoostContract;
import app.boost.scan.BoostPresenter;
import app.clean.group.CleanGroup;
import app.clean.group.CleanGroupNode;
import app.clean.model.CleanController;
import app.clean.model.CleanNewManager;
import app.clean.scan.CleanFileScanner;
import app.clean.scan.ScanContract;
import app.config.ConfigNode;
import app.config.ConfigService;
import app.config.ConfigItem;
import app.config.ad.AdConfig;
import app.core.service.EvmeLixContract;
import app.core.service.EvmeLixPresenter;
import app.core.service.RecycleCleanPresenter;
import app.core.service.RecycleContract;
import app.lifecycle.tracker.ActivityTracker;
import app.lifecycle.tracker.ActivityTrackerRegistrar;
import app.policy.api.SplashPolicyService;
import app.policy.contract.PolicyContract;
import app.policy.impl.LocalPolicyService;
import app.policy.impl.PolicyPresenter;
import app.retention.RetentionActions;
import app.runtime.ComponentRegistry;
import app.scheduler.api.AliveListener;
import app.scheduler.api.ApiMarker;
import app.scheduler.api.AppInitializer;
import app.scheduler.api.Scheduler;
import app.scheduler.api.TaskScheduler;
import app.splash.manager.SplashController;
import app.splash.manager.SplashManager;
import app.storage.StorageInfo;
import app.storage.StorageInfoImpl;
import app.suggest.SuggestionPolicy;
import app.suggest.SuggestionPolicyImpl;
import app.wifi.SpeedMeterView;
import app.wifi.SpeedMonitor;
import app.wifi.WifiConnector;
import app.wifi.WifiView;
import cm.lib.alive.AliveMonitor;
import cm.lib.alive.SdkInitializer;

import java.util.HashMap;

/**
 * The app's one service registry: every service interface maps to the implementation this app
 * holds. Services are shared; config items, boost app groups and timers are new on each request.
 * The other accessors are the names the screens call it by; the option argument is unused.
 */
public class ServiceLocator extends ComponentRegistry {
    public static final String AGREE_POLICY = "user_agree_policy";

    /**
     * CleanNewManager's constructor reads context, so this field must be set before
     * CleanController is first requested or that constructor fails on a null Context; nothing in
     * this class assigns these fields.
     */
    public static Context context;
    public static Context appContext;
    public static Context mContext;
    public static Application application;

    /**
     * Built on the first getInstance call and kept from then on.
     */
    private static ServiceLocator instance;

    public ServiceLocator() {
        // All share and perCall calls put into this fresh map, so registering the same interface
        // twice keeps only the later binding.
        registrations = new HashMap<>();
        share(SplashPolicyService.class, LocalPolicyService.class);
        share(PolicyContract.class, PolicyPresenter.class);
        share(SplashController.class, SplashManager.class);
        share(ActivityTrackerRegistrar.class, ActivityTracker.class);
        share(ConfigService.class, AdConfig.class);
        share(SuggestionPolicy.class, SuggestionPolicyImpl.class);
        share(WifiView.class, WifiConnector.class);
        share(SpeedMeterView.class, SpeedMonitor.class);
        share(StorageInfo.class, StorageInfoImpl.class);
        share(RecycleContract.class, RecycleCleanPresenter.class);
        share(EvmeLixContract.class, EvmeLixPresenter.class);
        share(BoostContract.class, BoostPresenter.class);
        share(ScanContract.class, CleanFileScanner.class);
        share(CleanController.class, CleanNewManager.class);
        // Binding a class to itself makes get return that concrete class directly, here one shared
        // TaskScheduler.
        share(TaskScheduler.class, TaskScheduler.class);
        share(AppInitializer.class, SdkInitializer.class);
        share(AliveListener.class, AliveMonitor.class);
        share(RetentionActions.class, RetentionActions.class);
        // These three are built anew on every get, so state set on one object, such as the JSON
        // given to a ConfigItem, never reaches the next caller.
        perCall(ConfigNode.class, ConfigItem.class);
        perCall(CleanGroupNode.class, CleanGroup.class);
        perCall(Scheduler.class, Scheduler.class);
    }

    private void share(Class<?> type, Class<?> impl) {
        // The one-element array starts empty. ComponentRegistry.get fills it on first use with the
        // instance shared by all registries, so later gets on this entry skip the shared-map
        // lookup.
        registrations.put(type, new Entry(new Class[]{impl}, new ApiMarker[]{null}));
    }

    private void perCall(Class<?> type, Class<?> impl) {
        // A null cache array tells ComponentRegistry.get to build a new instance on every call.
        registrations.put(type, new Entry(new Class[]{impl}, null));
    }

    /**
     * synchronized keeps two first callers from building two registries. A registry built later
     * would still reuse the shared instances through ComponentRegistry's static map.
     */
    public static synchronized ServiceLocator getInstance() {
        if (instance == null) {
            instance = new ServiceLocator();
        }
        return instance;
    }

    public static ServiceLocator instance() {
        return getInstance();
    }

    public static ServiceLocator services() {
        return getInstance();
    }

    public static ServiceLocator getServiceFactory() {
        return getInstance();
    }

    public static ServiceLocator getFactory() {
        return getInstance();
    }

    public static ServiceLocator factory() {
        return getInstance();
    }

    /**
     * This overload and all the ones below go straight to get(type), so whether a caller gets a
     * shared or a fresh object depends only on the registration.
     */
    public <T> T get(Class<T> type, Object option) {
        return get(type);
    }

    public <T> T getService(Class<T> type) {
        return get(type);
    }

    public <T> T getService(Class<T> type, Object option) {
        return get(type);
    }

    public <T> T create(Class<T> type) {
        return get(type);
    }

    public <T> T create(Class<T> type, Object option) {
        return get(type);
    }

    public <T> T createInstance(Class<T> type) {
        return get(type);
    }

    public <T> T createInstance(Class<T> type, Object option) {
        return get(type);
    }

    public <T> T createService(Class<T> type, Object option) {
        return get(type);
    }

    public <T> T getServiceInstance(Class<T> type, Object option) {
        return get(type);
    }

    public <T> T getInstance(Class<T> type, Object option) {
        return get(type);
    }

    public <T> T with(Class<T> type, Object option) {
        return get(type);
    }

    public <T> T getModule(Class<T> type) {
        return get(type);
    }

    public <T> T getApi(Class<T> type) {
        return get(type);
    }
}
