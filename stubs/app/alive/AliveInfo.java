package app.alive;

import android.content.Context;

/**
 * Stand-in for the keep-alive SDK's attribution info: the channel and UTM parameters it would
 * report. The install referrer comes from the store's referrer service, which is not part of this
 * app, so there is none.
 */
public class AliveInfo {
    public static String channel;
    public static String utmParams;

    public static String getInstallReferrer(Context context) {
        return "";
    }
}
