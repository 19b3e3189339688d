/*
 * Static shortcuts: the boolean preference and package checks pass straight to AppUtils, and
 * hideKeyboard closes the soft keyboard of a view's window.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.util.AppUtils;

/**
 * Preference and keyboard shortcuts over the app's preference store.
 */
public class CommonUtils {
    /**
     * Read once when the class initialises, so it keeps whichever store AppUtils.prefs held at
     * that moment.
     */
    public static SharedPreferences prefs = AppUtils.prefs;

    public static boolean getBoolean(String key, boolean defValue) {
        return AppUtils.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        AppUtils.putBoolean(key, value);
    }

    public static boolean checkPackage(Context context, String packageName) {
        return AppUtils.isAppInstalled(context, packageName);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, and then nothing is hidden.
        if (manager != null) {
            // Flags 0 hide the keyboard however it was opened.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
