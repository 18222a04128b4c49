package co.brimevio.plus.datalytics.geofence

import android.content.Context

/**
 * Keeps the app's geofences in its shared preferences, each stored by its id.
 */
class GeofenceManager(context: Context) {
    private val preferences = context.getSharedPreferences("brimevio_geofences", Context.MODE_PRIVATE)

    fun removeGeofence(geofenceId: String) {
        // apply writes in the background. Removing an id that is not stored changes nothing.
        preferences.edit().remove(geofenceId).apply()
    }
}
