/*
 * Severity levels for log entries, from the most verbose, TRACE, up to ERROR.
 */
package co.brimevio.plus.utils.log

enum class LogLevel {
    TRACE, DEBUG, INFO, WARN, ERROR
}
