/*
 * Asks ActivityManager to kill background processes, either of many installed apps at once or of
 * one given package. The bulk method walks the installed application list, skips system apps and
 * skips packages whose names contain any of three fixed substrings or this app's own package name.
 * It kills the rest. Both methods need the platform permission to kill background processes.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.List;

public class ProcessKiller {

    public static void killBackgroundApps(Context context) {
        // A single exception ends the whole loop, so the packages after it are not processed.
        try {
            ActivityManager am= (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> packs= pm.getInstalledApplications(0);
            for(int i = 0; i < packs.size(); i++) {
                ApplicationInfo app = packs.get(i);
                // A set FLAG_SYSTEM bit marks a system app, which is left running.
                if(app != null && !TextUtils.isEmpty(app.packageName) && ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0)){
                    // Matching is by substring, so any package whose name merely contains one of
                    // these words, or this app's package name, is skipped.
                    if (app.packageName.contains("google") ||
                            app.packageName.contains("android") || app.packageName.contains("facebook")  //不杀掉google等app
                            || app.packageName.contains(AppUtils.getPackageName(context))) {
                    } else {
                        am.killBackgroundProcesses(app.packageName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for a null context, an empty name or an exception. True means the request went
     * through, not that a process was found or ended.
     */
    public static boolean killBackgroundProcess(Context context,String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            am.killBackgroundProcesses(packageName);
        } catch (Exception e) {
            return false;
        }

        return true;
    }
}
