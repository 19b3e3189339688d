/*
 * Counts started activities and keeps a list of created activity classes with each class at most
 * once. Both values change only after registerWith has hooked the tracker into the application's
 * lifecycle callbacks. AlivePixelActivity is skipped in every callback that counts, so it never
 * affects either value.
 */
package app.lifecycle.tracker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cm.lib.alive.AlivePixelActivity;

import java.util.LinkedList;
import java.util.List;

public class ActivityTracker implements ActivityTrackerRegistrar, Application.ActivityLifecycleCallbacks {
    /**
     * Goes up on each start and down on each stop, so it holds how many tracked activities are
     * started right now; zero means none.
     */
    public int startedCount = 0;
    /**
     * A second instance of a class already listed adds nothing. Destroying any instance removes
     * the class, even if another instance of it is still alive.
     */
    public List<Class<? extends Activity>> activityClasses = new LinkedList<>();

    @Override
    public void registerWith(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (activity.getClass() == AlivePixelActivity.class) {
            return;
        }
        if (!activityClasses.contains(activity.getClass())) {
            activityClasses.add(activity.getClass());
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity.getClass() == AlivePixelActivity.class) {
            return;
        }
        activityClasses.remove(activity.getClass());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity.getClass() == AlivePixelActivity.class) {
            return;
        }
        ++startedCount;
    }


    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity.getClass() == AlivePixelActivity.class) {
            return;
        }
        --startedCount;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }
}
