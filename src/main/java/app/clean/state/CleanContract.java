/*
 * Combines the service marker with listener support for CleanEvent callbacks, adding no methods.
 */
package app.clean.state;

import app.scheduler.api.ResultListener;
import app.scheduler.api.ServiceMarker;

public interface CleanContract extends ServiceMarker, ResultListener<CleanEvent> {
}
