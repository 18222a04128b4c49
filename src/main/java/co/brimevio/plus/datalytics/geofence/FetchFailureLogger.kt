/*
 * Singleton callback that logs a fixed warning tagged Datalytics whenever a location fetch fails.
 */
package co.brimevio.plus.datalytics.geofence

import co.brimevio.plus.utils.log.LogLevel
import co.brimevio.plus.utils.log.Plog

/**
 * As a (Throwable) -> Unit, it fits any failure-callback slot.
 */
internal object FetchFailureLogger : (Throwable) -> Unit {
    override fun invoke(exception: Throwable) {
        Plog.warn
                .useLogCatLevel(LogLevel.TRACE)
                .message("Failed to fetch location")
                .withTag("Datalytics")
                .log()
    }
}
