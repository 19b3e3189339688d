/*
 * Service marker interface that adds no methods of its own.
 */
package app.notify;

import app.scheduler.api.ServiceMarker;

public interface Notifier extends ServiceMarker {

}
