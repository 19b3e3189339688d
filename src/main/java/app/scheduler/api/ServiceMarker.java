package app.scheduler.api;

/**
 * Marks a service interface of the registry.
 */
public interface ServiceMarker extends ApiMarker {
}
