package app.clean.model;

import app.scheduler.api.ResultListener;

import com.alvaza.cmwifi.main.new_clean.JunkCleanActivity;

public final class CleanCallback implements ResultListener.Callback {
    public static final CleanCallback INSTANCE = new CleanCallback();

    private CleanCallback() {
    }

    @Override
    public final void onResult(Object result) {
        // The casts only check the type. A null result throws NullPointerException; otherwise
        // nothing happens.
        if ((JunkCleanActivity.ControllerListener) (CleanItem) result == null) {
            throw new NullPointerException();
        }
    }
}
