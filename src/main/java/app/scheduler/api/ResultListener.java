package app.scheduler.api;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

/**
 * A source of events that keeps a list of listeners of type T.
 */
public interface ResultListener<T> {

    void addListener(T listener);

    /** Adds a listener that is removed when the owner is destroyed. */
    void addListener(T listener, LifecycleOwner owner);

    void removeListener(T listener);

    void register(T listener, LifecycleOwner owner);

    void attachView(T listener, LifecycleOwner owner);

    void setListener(T listener);

    void bind(Activity activity, T listener);

    /** One event, handed to each listener in turn. */
    interface Callback<T> {
        void onResult(T listener);
    }
}
