/*
 * Shared callback that calls no listener method: it only throws NullPointerException when the
 * notified object is null, and a non-EvmeLixListener object fails the cast.
 */
package app.core.service;

import app.scheduler.api.ResultListener;

public final class NullCheckCallback implements ResultListener.Callback {
    public static final NullCheckCallback INSTANCE = new NullCheckCallback();

    private NullCheckCallback() {
    }

    @Override
    public final void onResult(Object obj) {
        if (((EvmeLixListener) obj) == null) {
            throw new NullPointerException();
        }
    }
}
