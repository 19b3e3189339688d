/*
 * Registers the clean module's implementations in one lazily built registry: each interface key
 * (rule source, manager, service, agreement recorder) maps to an entry naming its implementation
 * class. Callers reach it through getInstance, which builds the instance once under double-checked
 * locking on the volatile field. appContext must be set before CleanDatabase's class loads,
 * because that class builds its instance from it.
 */
package app.clean;

import app.clean.db.AgreementRecorder;
import app.clean.db.RuleLoader;
import app.clean.db.RuleSource;
import app.clean.manager.CleanManager;
import app.clean.manager.CleanManagerImpl;
import app.clean.service.CleanService;
import app.clean.service.CleanServiceImpl;
import app.policy.impl.PolicyPresenter;

import android.content.Context;

import app.runtime.ComponentRegistry;
import app.scheduler.api.ApiMarker;
import app.scheduler.api.ServiceLocator;

import java.util.HashMap;

public class CleanComponent extends ComponentRegistry {
    public static volatile ServiceLocator instance;
    public static Context appContext;

    public CleanComponent() {
        registrations = new HashMap<>();

        registrations.put(RuleSource.class, new ComponentRegistry.Entry(new Class[]{RuleLoader.class}, new ApiMarker[]{null}));
        registrations.put(CleanManager.class, new ComponentRegistry.Entry(new Class[]{CleanManagerImpl.class}, new ApiMarker[]{null}));
        registrations.put(CleanService.class, new ComponentRegistry.Entry(new Class[]{CleanServiceImpl.class}, new ApiMarker[]{null}));
        // AgreementRecorder is served by PolicyPresenter from the policy package, not by a class
        // of this module.
        registrations.put(AgreementRecorder.class, new ComponentRegistry.Entry(new Class[]{PolicyPresenter.class}, new ApiMarker[]{null}));
    }

    public static ServiceLocator getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building a registry.
            synchronized (CleanComponent.class) {
                if (instance == null) {
                    instance = new CleanComponent();
                }
            }
        }
        return instance;
    }

}
