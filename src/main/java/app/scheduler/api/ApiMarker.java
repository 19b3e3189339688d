package app.scheduler.api;

/**
 * Marks a type that the service registry can hand out.
 */
public interface ApiMarker {
}
