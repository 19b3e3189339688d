package app.scheduler.api;

/**
 * The keep-alive monitor: watches the process and records how the app was entered.
 */
public interface AliveListener extends ServiceMarker {
    void startMonitoring();

    void reportEntry(String type, String scene);
}
