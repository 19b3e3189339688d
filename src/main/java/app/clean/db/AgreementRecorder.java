/*
 * As a ServiceMarker it can be looked up as a service; its one method takes only the key and
 * returns nothing.
 */
package app.clean.db;

import app.scheduler.api.ServiceMarker;

/**
 * Records a fact the user agreed to under its key.
 */
public interface AgreementRecorder extends ServiceMarker {
    void record(String key);
}
