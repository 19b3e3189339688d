package app.boost.scan;

import com.alvaza.cmwifi.main.boost.BoostActivity;

import app.scheduler.api.ResultListener;

/**
 * Shared singleton callback posted from the kill task's onDone; it holds no state. It tells the
 * screen that the selected apps are stopped.
 */
public final class BoostEmptyEvent implements ResultListener.Callback<BoostView> {
    public static final BoostEmptyEvent instance = new BoostEmptyEvent();

    private BoostEmptyEvent() {/**/}

    @Override public final void onResult(BoostView view) {
        if (view == null) {
            throw null;
        }
        ((BoostActivity) view).onKillFinished();
    }
}
