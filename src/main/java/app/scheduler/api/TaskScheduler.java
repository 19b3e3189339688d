package app.scheduler.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a pool of worker threads and hands results back to the main thread.
 */
public class TaskScheduler implements ServiceMarker {
    private final ExecutorService workers = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());

    /** Runs the runnable on a worker thread. */
    public void post(Runnable runnable) {
        workers.execute(runnable);
    }

    /** Runs task.onRun on a worker thread, then task.onDone on the main thread. */
    public void schedule(MessageTask task) {
        workers.execute(() -> {
            try {
                task.onRun();
            } finally {
                main.post(task::onDone);
            }
        });
    }

    /** Hands the message to task.onMessage on the main thread. */
    public void dispatch(MessageTask task, Message message) {
        main.post(() -> task.onMessage(message));
    }
}
