/*
 * Immutable pair of a timestamp and text, compared by value.
 */
package app.live

data class LiveSummary(
    val timestamp: Long,
    val text: String
)
