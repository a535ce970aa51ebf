/*
 * Builds, when invoked, the log text reporting a processing latency in milliseconds.
 */
package norlavo

internal class ProcessingLatencyMessage(private val latency: Long) : () -> String {
    override fun invoke(): String = "Processing latency: $latency ms"
}
