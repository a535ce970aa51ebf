/*
 * Sink that dispatch hands each LogMessage to; ConsoleLogger implements it by printing.
 */
package analytics.log

interface Logger {
    fun log(log: LogMessage)
}
