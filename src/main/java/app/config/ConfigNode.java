/*
 * Being an ApiMarker lets a registry hand it out; ServiceLocator builds a new ConfigItem for every
 * request.
 */
package app.config;

import app.scheduler.api.ApiMarker;
import app.scheduler.api.JsonStore;
import app.scheduler.api.ServiceMarker;

/**
 * One config item, filled from JSON, that reports its interval in milliseconds.
 */
public interface ConfigNode extends ServiceMarker, JsonStore, ApiMarker {
    long getInterval();
}
