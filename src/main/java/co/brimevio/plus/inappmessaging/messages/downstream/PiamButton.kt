/*
 * JSON-mapped button with text, color, background and size fields. A missing action falls back to
 * the shared dismiss action from PiamMessage, and a missing dir falls back to CENTER.
 */
package co.brimevio.plus.inappmessaging.messages.downstream

import co.brimevio.plus.inappmessaging.action.ActionExecutor

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PiamButton(
    @Json(name = "action") val action: ActionExecutor = PiamMessage.dismissAction,
    @Json(name = "text") val text: String?,
    @Json(name = "color") val textColor: String?,
    @Json(name = "bg") val backgroundColor: String?,
    @Json(name = "dir") var textDirection: ViewDirection? = ViewDirection.CENTER,
    @Json(name = "size") val textSize: Int? = null
)
