/*
 * Notifier that only keeps the application context read from MainApplication when it is built.
 */
package app.notify;

import android.content.Context;

import app.main.MainApplication;

public class NotifierImpl implements Notifier {

    public final Context context = MainApplication.context;

    public NotifierImpl() {
    }
}
