package app.alive;

import android.content.Context;

/**
 * Stand-in for the keep-alive SDK: the real one starts guard services and a pixel activity that
 * keep the process running. This app runs without it.
 */
public class AliveHelper {
    public static void startAlive(Context context) {
    }
}
