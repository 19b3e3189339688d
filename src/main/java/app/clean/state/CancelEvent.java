/*
 * Shared stateless callback that CleanPresenter posts to its observers when it handles state
 * message 104.
 */
package app.clean.state;

import app.scheduler.api.ResultListener;

public final class CancelEvent implements ResultListener.Callback<CleanEvent> {
    public static final CancelEvent instance = new CancelEvent();

    private CancelEvent() {}

    @Override public final void onResult(CleanEvent event) {
        throw null;
    }
}
