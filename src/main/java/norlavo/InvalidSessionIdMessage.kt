package norlavo

/**
 * Message when session replay is not being recorded due to invalid sessionId.
 */
public object InvalidSessionIdMessage : () -> Any {
    /**
     * Logged when sessionId fails validation; the text is rebuilt on each call.
     */
    override fun invoke(): Any =
        "Session is not being recorded due to invalid sessionId. sessionId must be a positive integer, usually Date().time."
}
