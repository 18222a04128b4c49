/*
 * Handles a downstream remove-geofence message by passing its geofence id to the geofence manager,
 * so an instance can be called like a function.
 */
package co.brimevio.plus.datalytics.messages

import co.brimevio.plus.datalytics.geofence.GeofenceManager
import co.brimevio.plus.datalytics.messages.downstream.RemoveGeofenceMessage

internal class RemoveGeofenceReference(private val geofenceManager: GeofenceManager) :
    (RemoveGeofenceMessage) -> Unit {
    override fun invoke(message: RemoveGeofenceMessage) {
        geofenceManager.removeGeofence(message.geofenceId)
    }
}
