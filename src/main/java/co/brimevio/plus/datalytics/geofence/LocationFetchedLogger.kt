/*
 * Singleton callback that logs each fetched location as a debug entry tagged Datalytics.
 */
package co.brimevio.plus.datalytics.geofence

import android.location.Location
import co.brimevio.plus.utils.log.LogLevel
import co.brimevio.plus.utils.log.Plog

internal object LocationFetchedLogger : (Location) -> Unit {
    override fun invoke(location: Location) {
        Plog.debug
                .useLogCatLevel(LogLevel.TRACE)
                .message("Location fetched")
                .withData("Lat/lng", "${location.latitude}/${location.longitude}")
                .withTag("Datalytics")
                .log()
    }
}
