package app.clean.model;

import app.scheduler.api.ResultListener;

import com.alvaza.cmwifi.main.new_clean.JunkCleanActivity;

public final class CleanCallback implements ResultListener.Callback {
    public static final CleanCallback INSTANCE = new CleanCallback();

    private CleanCallback() {
    }

    @Override
    public final void onResult(Object result) {
        // Tells the junk clean screen that the scan results are ready.
        ((JunkCleanActivity.ControllerListener) (CleanItem) result).onScanFinished();
    }
}
