/*
 * Holds optional styled text for a message: string, size, color, a direction that defaults to
 * LEFT, and a background color, each mapped to a short JSON key.
 */
package co.brimevio.plus.inappmessaging.messages.downstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Text(
        @Json(name = "text") var text: String? = null,
        @Json(name = "size") var size: Int? = null,
        @Json(name = "color") var color: String? = null,
        @Json(name = "dir") var direction: ViewDirection? = ViewDirection.LEFT,
        @Json(name = "bg_color") var backgroundColor: String? = null
)
