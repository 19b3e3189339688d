package app.clean.scan2;

import app.scheduler.api.ApiMarker;
import app.scheduler.api.JsonStore;
import app.scheduler.api.ServiceMarker;

/**
 * A scan node that can be stored as JSON and reports its total size.
 */
public interface CleanNode extends ServiceMarker, JsonStore, ApiMarker {
    long getTotalSize();
}
