/*
 * Implements SpeedListener by extending CMObserver over Any and adds no members of its own.
 */
package app.wifi

import cm.lib.core.im.CMObserver

class SpeedListenerImpl : CMObserver<Any>(), SpeedListener
