/*
 * Callback that CleanPresenter creates anew for each message 100 it acts on, keeping that
 * presenter in a final field.
 */
package app.clean.state;

import app.scheduler.api.ResultListener;

public final class ContinueEvent implements ResultListener.Callback<CleanEvent> {
    public final CleanPresenter presenter;

    public ContinueEvent(CleanPresenter presenter) {
        this.presenter = presenter;
    }

    @Override public final void onResult(CleanEvent event) {
        if (presenter != null) {
            throw null;
        }
        throw null;
    }
}
