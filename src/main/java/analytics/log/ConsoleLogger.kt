/*
 * Prints each entry's level and message to standard output; dispatch uses it unless dispatchLogger
 * is replaced.
 */
package analytics.log

class ConsoleLogger : Logger {
    override fun log(log: LogMessage) {
        println("[Segment ${log.kind} ${log.message}")
    }
}
