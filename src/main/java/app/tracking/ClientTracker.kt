package app.tracking

/**
 * A tracker that is bound to a client context and receives events from a dispatcher.
 */
interface ClientTracker<Context : AppHolder> : Tracker {

    fun setDispatcher(dispatcher: EventDispatcher)

    /**
     *  Sets whether the user has opted out of tracking
     */
    fun setOptOut(isOptOut: Boolean)

    fun onContextAttached(clientContext: Context)

    fun onContextDetached(clientContext: Context)
}
