package app.clean.service;

import app.scheduler.api.ServiceMarker;

/**
 * The clean module's background service.
 */
public interface CleanService extends ServiceMarker {
}
