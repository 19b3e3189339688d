/*
 * Shared stateless callback that CleanPresenter posts to its observers when it handles state
 * message 102.
 */
package app.clean.state;

import app.scheduler.api.ResultListener;

public final class ResetEvent implements ResultListener.Callback<CleanEvent> {
    public static final ResetEvent instance = new ResetEvent();

    private ResetEvent() {}

    @Override public final void onResult(CleanEvent event) {
        throw null;
    }
}
