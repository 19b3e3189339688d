/*
 * Finds the current process name: Android 9 and later have a direct API, and older versions search
 * the running processes for this pid. isMainProcess compares that name with the package name.
 */
package app.alive;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * The name of the current process, and whether it is the app's main process.
 */
public class ProcessUtils {

    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Application.getProcessName is a static method added in API 28, so no context is
            // needed here.
            return Application.getProcessName();
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static boolean isMainProcess(Context context) {
        String name = getProcessName(context);
        // A process whose name cannot be found counts as the main process; a secondary process,
        // named like package:remote, does not match.
        return name == null || name.equals(context.getPackageName());
    }
}
