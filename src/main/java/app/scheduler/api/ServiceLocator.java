package app.scheduler.api;

/**
 * Hands out the implementation registered for a service type.
 */
public abstract class ServiceLocator {
    public abstract <T> T get(Class<T> type);
}
