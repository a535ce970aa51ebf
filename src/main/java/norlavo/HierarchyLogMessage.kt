package norlavo

/**
 * Function that returns the view hierarchy message
 */
internal class HierarchyLogMessage(
    private val hierarchy: String,
) : () -> Any {
    /**
     * Built on invoke, so the string is concatenated only when called.
     */
    override fun invoke(): Any {
        return "RRMobileViewNode Hierarchy:\n" + hierarchy
    }
}
