package app.clean.model;

import app.scheduler.api.ResultListener;

public final class CleanCallback implements ResultListener.Callback {
    public static final CleanCallback INSTANCE = new CleanCallback();

    private CleanCallback() {
    }

    @Override
    public final void onResult(Object result) {
        // Tells the junk clean screen that the scan results are ready.
        ((CleanControllerListener) result).onScanFinished();
    }
}
