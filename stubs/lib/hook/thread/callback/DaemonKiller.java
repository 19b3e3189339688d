package lib.hook.thread.callback;

/**
 * Stand-in for the runtime-patching library's watchdog killer, which stops the finalizer watchdog
 * daemon through hidden runtime classes. There is no such daemon to stop here.
 */
public class DaemonKiller implements Runnable {
    @Override
    public void run() {
    }
}
