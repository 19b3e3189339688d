/*
 * Shared stateless callback that CleanPresenter posts to its observers when it handles state
 * message 101.
 */
package app.clean.state;

import app.scheduler.api.ResultListener;

public final class FinishEvent implements ResultListener.Callback<CleanEvent> {
    public static final FinishEvent instance = new FinishEvent();

    private FinishEvent() {/**/}

    @Override public final void onResult(CleanEvent event) {
        throw null;
    }
}
