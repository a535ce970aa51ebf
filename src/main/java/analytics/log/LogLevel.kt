/*
 * Three log severities; toString gives ERROR in capitals, Warning and Debug capitalized.
 */
package analytics.log

enum class LogLevel {
    ERROR,WARNING,DEBUG;

    override fun toString(): String {
        return when (this) {
            ERROR -> "ERROR"
            WARNING -> "Warning"
            DEBUG -> "Debug"
        }
    }
}
