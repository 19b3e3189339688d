/*
 * Starts a storage scan and sets the listener that receives its results.
 */
package app.clean.manager;

import app.scheduler.api.ServiceMarker;

public interface CleanManager extends ServiceMarker {
    void startScan();
    void setListener(CleanListener listener);
}
