package lib.hook.thread.callback;

import android.os.Handler;
import android.os.Message;

/**
 * Stand-in for the runtime-patching library's ActivityThread.mH callback, which swallows known
 * system crashes of the listed activities. It finds no ActivityThread handler here (handler stays
 * null), so the application logs that the hook was not installed.
 */
public class MhCallbackHook implements Handler.Callback {
    public final Object previous = null;
    public final Object handler = null;
    public final String[] activities;

    public MhCallbackHook(String[] activities) {
        this.activities = activities;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
