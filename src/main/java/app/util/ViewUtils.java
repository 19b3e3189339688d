package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.alive.HashUtils;
import app.main.MainApplication;

import lib.ui.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * View, resource and preference shortcuts used across the screens.
 */
public class ViewUtils {
    public static boolean hookInstalled;

    // ---- preferences (the store of AppUtils)

    public static int getInt(String key) {
        return AppUtils.prefs.getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return AppUtils.prefs.getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return AppUtils.prefs.getLong(key, defValue);
    }

    public static int getPrefValue(String key) {
        return getInt(key);
    }

    // ---- resources

    public static String getString(int resId) {
        return MainApplication.instance.getString(resId);
    }

    public static String getStringRes(int resId) {
        return getString(resId);
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(MainApplication.instance, colorRes);
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isAction(String action, String expected) {
        return expected.equals(action);
    }

    // ---- toasts

    public static void showToast(String text) {
        ToastUtils.showToast(text);
    }

    /** A toast of the given length (0 short, 1 long); the gravity argument is unused. */
    public static void showToast(String text, int gravity, int duration) {
        ToastUtils.show(MainApplication.instance, text, duration);
    }

    public static void toast(String text) {
        showToast(text);
    }

    // ---- views

    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void invisible(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static int dp2px(Context context, float dp) {
        return AppUtils.dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return AppUtils.getScreenWidth(context);
    }

    // ---- sizes

    /** A size split into its number and unit, e.g. 1536 → {"1.50", "KB"}. */
    public static String[] splitSize(long bytes) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        String number = unit == 0 ? String.valueOf(bytes) : String.format(java.util.Locale.US, "%.2f", value);
        return new String[]{number, units[unit]};
    }

    public static String[] formatSize(long bytes) {
        return splitSize(bytes);
    }

    /**
     * A feature counts as blocked for suggestions while its last run (stored under its name, as
     * SuggestionPolicy.recordShownTime stores it) is less than 30 minutes ago.
     */
    public static boolean isBlocked(String name) {
        return System.currentTimeMillis() - getLong(name, 0L) < 30 * 60 * 1000L;
    }

    // ---- permissions and state

    /**
     * Asks for the storage permissions that are missing, under the given request code. True when
     * a request was made, false when they are all granted already.
     */
    public static boolean checkPermission(Activity activity, int requestCode) {
        List<String> denied = AppUtils.getDeniedPermissions(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (denied.isEmpty()) {
            return false;
        }
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        return true;
    }

    /** True while the screen is closing, when its buttons no longer act. */
    public static boolean isScanning(Activity activity) {
        return activity == null || activity.isFinishing();
    }

    /** Nothing is deleted for an empty path or a file that is already gone. */
    public static boolean shouldSkipDelete(String path) {
        return TextUtils.isEmpty(path) || !new File(path).exists();
    }

    // ---- packages and files

    /** The stable id the rule databases key a package name by. */
    public static long getPackageId(String packageName) {
        return Long.parseLong(HashUtils.md5(packageName).substring(0, 15), 16);
    }

    public static ApplicationInfo getAppInfo(Context context, String apkPath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        info.applicationInfo.sourceDir = apkPath;
        info.applicationInfo.publicSourceDir = apkPath;
        return info.applicationInfo;
    }

    public static String getApkLabel(Context context, String apkPath) {
        return AppUtils.getFileLabel(context, apkPath);
    }

    /** Copies an asset to a file; a .zip asset is unpacked, its first entry becoming the file. */
    public static void copyAsset(Context context, String assetName, String targetPath) throws IOException {
        File target = new File(targetPath);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (InputStream asset = context.getAssets().open(assetName)) {
            InputStream in = asset;
            if (assetName.endsWith(".zip")) {
                ZipInputStream zip = new ZipInputStream(asset);
                ZipEntry entry = zip.getNextEntry();
                if (entry == null) {
                    throw new IOException("empty archive " + assetName);
                }
                in = zip;
            }
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        }
    }

    /** Sets a declared field of the target's class; false when that fails. */
    public static boolean replaceField(Object target, String name, Object value) {
        if (target == null) {
            return false;
        }
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
            return true;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    // ---- space manager's database: the photo recycle bin's FileBean records

    public static lib.orm.core.LiteOrm getDatabase() {
        return lib.orm.core.LiteOrm.newSingleInstance(app.ServiceLocator.context, "evmelix.db");
    }
}
