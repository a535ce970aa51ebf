package app.tracking

import velnedex.corp.velderio.core.ClientContext

/**
 * A tracker that is bound to a client context and receives events from a dispatcher.
 */
interface ClientTracker<Context : ClientContext> : Tracker {

    fun setDispatcher(dispatcher: Interceptor2)

    /**
     *  Sets whether the user has opted out of tracking
     */
    fun setOptOut(isOptOut: Boolean)

    fun onContextAttached(clientContext: Context)

    fun onContextDetached(clientContext: Context)
}
