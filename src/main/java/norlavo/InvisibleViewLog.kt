/*
 * Describes a skipped invisible view by its class simple name, computed when invoked.
 */
package norlavo

internal class InvisibleViewLog(private val wrapper: ViewNodeWrapper) : () -> String {
    override fun invoke()="View is not visible. Skipping. ${wrapper.view::class.simpleName}"
}
