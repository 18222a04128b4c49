package co.brimevio.plus.utils

/**
 * A point in time, in epoch milliseconds.
 */
data class Time(val millis: Long) : Comparable<Time> {
    /**
     * Times are ordered by millis alone, so they sort earliest first.
     */
    override fun compareTo(other: Time) = millis.compareTo(other.millis)
}

object TimeUtils {
    fun now() = Time(System.currentTimeMillis())
}
