/*
 * Controls when the splash is launched again: background interval, on/off flag, and telling apart
 * the intents that launch it.
 */
package app.splash.manager;

import android.content.Intent;

import app.scheduler.api.ServiceMarker;

import java.util.List;

public interface SplashController extends ServiceMarker {
    void setSplashInterval(long intervalMs);
    void setSplashEnabled(boolean enabled);
    void setExcludedActivities(List<Class> activities);
    boolean isSplashFinishIntent(Intent intent);
}
