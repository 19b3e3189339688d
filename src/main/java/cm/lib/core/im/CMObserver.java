/*
 * Serves as a listener registry for a service: every registration path ends in the synchronized
 * addListener, and the lifecycle-bound paths also attach an observer that calls removeListener on
 * ON_DESTROY. notifyListeners copies the list under the same lock and then calls the callback for
 * each listener on the calling thread, outside the lock. The handler is only exposed to callers;
 * nothing here posts to it.
 */
package cm.lib.core.im;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.scheduler.api.ResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the listeners of a service and hands each event to all of them. A listener is held once;
 * one added with an owner leaves when the owner is destroyed.
 */
public class CMObserver<T> implements ResultListener<T> {
    private final List<T> listeners = new ArrayList<>();
    /** Posts work to the main thread. */
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public synchronized void addListener(T listener) {
        // Duplicates are found by equals, with a linear scan of the list.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void addListener(T listener, LifecycleOwner owner) {
        addListener(listener);
        // An observer is added on every call, even when the listener was already present, and
        // ON_DESTROY removes the listener however it was first added.
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                removeListener(listener);
            }
        });
    }

    @Override
    public synchronized void removeListener(T listener) {
        listeners.remove(listener);
    }

    @Override
    public void register(T listener, LifecycleOwner owner) {
        addListener(listener, owner);
    }

    @Override
    public void attachView(T listener, LifecycleOwner owner) {
        addListener(listener, owner);
    }

    @Override
    public void setListener(T listener) {
        addListener(listener);
    }

    @Override
    public void bind(Activity activity, T listener) {
        // A plain Activity has no lifecycle hook, so its listener stays until removeListener is
        // called.
        if (activity instanceof LifecycleOwner) {
            addListener(listener, (LifecycleOwner) activity);
        } else {
            addListener(listener);
        }
    }

    /** Hands the event to every listener, over a copy so that a listener may remove itself. */
    public void notifyListeners(ResultListener.Callback<T> callback) {
        List<T> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (T listener : copy) {
            callback.onResult(listener);
        }
    }
}
