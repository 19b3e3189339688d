/*
 * Declares SpeedListener as both a ServiceMarker and a ResultListener over Any.
 */
package app.wifi

import app.scheduler.api.ResultListener
import app.scheduler.api.ServiceMarker

interface SpeedListener : ServiceMarker, ResultListener<Any>
