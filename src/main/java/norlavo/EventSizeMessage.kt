/*
 * Lazily formats the debug text for an event being added.
 */
package norlavo

internal class EventSizeMessage(private val eventSize: Long) : () -> String {
    override fun invoke(): String = "Adding event: size=$eventSize"
}
