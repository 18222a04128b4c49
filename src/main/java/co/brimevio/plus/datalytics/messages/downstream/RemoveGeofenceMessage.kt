/*
 * Downstream message carrying a geofence id under the JSON key "id". Its Parser binds message type
 * 72 to RemoveGeofenceMessageJsonAdapter.
 */
package co.brimevio.plus.datalytics.messages.downstream

import co.brimevio.plus.messaging.DownstreamMessageParser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RemoveGeofenceMessage(@Json(name = "id") val geofenceId: String) {

    /**
     * Binds message type 72 to this adapter.
     */
    class Parser : DownstreamMessageParser<RemoveGeofenceMessage>(72, { RemoveGeofenceMessageJsonAdapter(it) })
}
