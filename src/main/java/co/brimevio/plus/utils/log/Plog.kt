/*
 * Builds log entries and writes them to logcat. Plog's getters and one-call functions each start a
 * new LogItem, so no state is carried from one entry to the next. The private log extension feeds
 * tags, data pairs and an optional error into that item, then sets the message and writes it.
 * LogItem gathers these parts, joins them into one text in log(), and picks the logcat method from
 * its level.
 */
package co.brimevio.plus.utils.log

import android.util.Log

/**
 * Brimevio's logger, writing to logcat. Either build an entry (Plog.warn.message(..).log()) or log
 * one in a call: Plog.warn(tag, message, data pairs...).
 */
object Plog {
    /**
     * These are getters, not stored values: each access creates a fresh LogItem, so builder calls
     * on one entry can't leak into another.
     */
    val debug get() = LogItem(LogLevel.DEBUG)
    val warn get() = LogItem(LogLevel.WARN)
    val error get() = LogItem(LogLevel.ERROR)

    fun trace(tag: String, message: String, vararg data: Pair<String, Any?>) =
            LogItem(LogLevel.TRACE).log(message, null, data, tag)

    fun debug(tag: String, message: String, vararg data: Pair<String, Any?>) =
            debug.log(message, null, data, tag)

    fun info(tag: String, message: String, vararg data: Pair<String, Any?>) =
            LogItem(LogLevel.INFO).log(message, null, data, tag)

    /**
     * Both tags are added in order, so the text starts "firstTag | secondTag | message".
     */
    fun info(firstTag: String, secondTag: String, message: String, vararg data: Pair<String, Any?>) =
            LogItem(LogLevel.INFO).log(message, null, data, firstTag, secondTag)

    fun warn(tag: String, message: String, vararg data: Pair<String, Any?>) =
            warn.log(message, null, data, tag)

    fun warn(tag: String, message: String, error: Throwable, vararg data: Pair<String, Any?>) =
            warn.log(message, error, data, tag)

    fun error(tag: String, message: String, vararg data: Pair<String, Any?>) =
            error.log(message, null, data, tag)

    /**
     * this.error is needed because the parameter named error shadows the property here.
     */
    fun error(tag: String, message: String, error: Throwable, vararg data: Pair<String, Any?>) =
            this.error.log(message, error, data, tag)

    private fun LogItem.log(message: String, error: Throwable?, data: Array<out Pair<String, Any?>>,
                            vararg tags: String) {
        // Tags are added before the message is set; log() puts them in front of the message, in
        // this order.
        tags.forEach { withTag(it) }
        data.forEach { withData(it.first, it.second) }
        error?.let { withError(it) }
        message(message).log()
    }
}

class LogItem(level: LogLevel) {
    private var message = ""
    private val tags = mutableListOf<String>()
    private val data = mutableListOf<Pair<String, Any?>>()
    private var error: Throwable? = null
    /**
     * Starts as the entry's own level, and only useLogCatLevel changes it; log() chooses the
     * logcat method from this value.
     */
    private var logCatLevel = level

    fun message(message: String) = apply { this.message = message }

    fun withTag(tag: String) = apply { tags.add(tag) }

    fun withData(key: String, value: Any?) = apply { data.add(key to value) }

    fun withError(error: Throwable) = apply { this.error = error }

    /**
     * The level the entry is shown with in logcat, when it differs from the entry's own.
     */
    fun useLogCatLevel(level: LogLevel) = apply { logCatLevel = level }

    fun log() {
        val tag = "Brimevio"
        // Example: tags [A, B], message "m" and data (k, 1) give "A | B | m\n  k: 1". The logcat
        // tag is this fixed string for every entry.
        val text = (tags + message).joinToString(" | ") +
                data.joinToString("") { "\n  ${it.first}: ${it.second}" }
        when (logCatLevel) {
            LogLevel.TRACE -> Log.v(tag, text, error)
            LogLevel.DEBUG -> Log.d(tag, text, error)
            LogLevel.INFO -> Log.i(tag, text, error)
            LogLevel.WARN -> Log.w(tag, text, error)
            LogLevel.ERROR -> Log.e(tag, text, error)
        }
    }
}
