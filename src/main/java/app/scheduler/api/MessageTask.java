package app.scheduler.api;

import android.os.Message;

/**
 * A task for the TaskScheduler: onRun runs on a worker thread, then onDone on the main thread.
 * Messages the worker dispatches reach onMessage on the main thread.
 */
public abstract class MessageTask {

    public abstract void onRun();

    /** Runs on the main thread once onRun has returned. */
    public void onDone() {
    }

    public void onMessage(Message message) {
    }
}
