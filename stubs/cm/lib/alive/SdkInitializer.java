package cm.lib.alive;

import android.app.Application;

import app.scheduler.api.AppInitializer;

/**
 * Stand-in for the third-party SDK start-up the application asks for (ad and push SDKs); none of
 * them is part of this app.
 */
public class SdkInitializer implements AppInitializer {
    @Override
    public void init(Application application) {
    }
}
