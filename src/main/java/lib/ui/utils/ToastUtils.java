/*
 * Shows short or timed toasts through the application context, and plain dialogs with an OK
 * button.
 */
package lib.ui.utils;

import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.main.MainApplication;

/**
 * Toasts and plain message dialogs.
 */
public class ToastUtils {

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text, int duration) {
        // The application context is passed, so the toast does not depend on the given context
        // being an activity.
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }

    public static void showToast(String text) {
        // Needs MainApplication.instance to be set before the first call.
        show(MainApplication.instance, text);
    }

    /** A dialog with the message and an OK button. */
    public static void showDialog(Context context, String message) {
        // The null listener leaves OK only dismissing the dialog. The context must be able to host
        // a dialog, such as an activity.
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
