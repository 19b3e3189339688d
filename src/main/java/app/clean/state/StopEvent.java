/*
 * Shared stateless callback that CleanPresenter posts to its observers when it handles state
 * message 103.
 */
package app.clean.state;

import app.scheduler.api.ResultListener;

public final class StopEvent implements ResultListener.Callback<CleanEvent> {
    public static final StopEvent instance = new StopEvent();

    private StopEvent() {}

    @Override public final void onResult(CleanEvent event) {
        throw null;
    }
}
