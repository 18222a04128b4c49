/*
 * Firebase project credentials read from snake_case JSON keys. The project id, app id and API key
 * are required; the sender id and sync URL are optional.
 */
package co.brimevio.plus.fcm.messages.http

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FirebaseCredentials(
        @Json(name = "project_id") val projectId: String,
        @Json(name = "app_id") val applicationId: String,
        @Json(name = "api_key") val apiKey: String,
        @Json(name = "sender_id") val senderId: String? = null,
        @Json(name = "sync_url") val syncUrl: String? = null
)
