package norlavo

/**
 * What the capture of one window shares: the renderer that caches its renderings, and the logger.
 */
internal class SessionHolder(
    val viewRenderer: ViewRenderer,
    val logger: LoggerWrapper,
)
