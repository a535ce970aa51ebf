/*
 * Supplies a fixed debouncer error message as lazily requested log text.
 */
package norlavo

internal object DebouncerErrorLog : () -> String {
    override fun invoke(): String = "Debouncer error"
}
