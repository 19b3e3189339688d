/*
 * Resolves a requested type through the registrations map that a subclass fills. Entries with a
 * cache array get one instance per implementation class, shared by all registries through a static
 * map and kept in the entry's slot. Entries with a null array get a new instance on every call.
 * Instances are built by reflection through the declared no-argument constructor.
 */
package app.runtime;

import app.scheduler.api.ApiMarker;
import app.scheduler.api.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

/**
 * A table from service type to implementation. An entry with a cache slot hands out one shared
 * instance, the same for every registry that lists that implementation; an entry without one
 * builds a new object on each request.
 */
public abstract class ComponentRegistry extends ServiceLocator {
    /**
     * Keyed by implementation class, so two interfaces bound to the same class share one instance.
     */
    private static final Map<Class<?>, ApiMarker> shared = new HashMap<>();

    public Map<Class<?>, Entry> registrations;

    public static class Entry {
        public final Class<?>[] impls;
        /**
         * Null means a new object per request; a non-null array keeps the shared instance in slot
         * 0.
         */
        public final ApiMarker[] cached;

        public Entry(Class<?>[] impls, ApiMarker[] cached) {
            this.impls = impls;
            this.cached = cached;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> type) {
        Entry entry = registrations.get(type);
        if (entry == null) {
            throw new IllegalArgumentException("No implementation registered for " + type.getName());
        }
        if (entry.cached == null) {
            return (T) create(entry.impls[0]);
        }
        // Locking the static map makes check-then-create one step across all registries, so a
        // shared implementation is built once; the lock is held while its constructor runs.
        synchronized (shared) {
            if (entry.cached[0] == null) {
                ApiMarker instance = shared.get(entry.impls[0]);
                if (instance == null) {
                    // A shared implementation must implement ApiMarker, or this cast throws
                    // ClassCastException.
                    instance = (ApiMarker) create(entry.impls[0]);
                    shared.put(entry.impls[0], instance);
                }
                entry.cached[0] = instance;
            }
            return (T) entry.cached[0];
        }
    }

    private static Object create(Class<?> impl) {
        try {
            // Reflection failures, including a missing no-argument constructor, become an
            // IllegalStateException naming the class. An exception thrown by the constructor
            // itself is wrapped as well, since InvocationTargetException is a
            // ReflectiveOperationException.
            return impl.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + impl.getName(), e);
        }
    }
}
