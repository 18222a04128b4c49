/*
 * Reports a clicked or dismissed response to an original message, with an optional button id,
 * passing 43 and an InAppActionMessageJsonAdapter factory to the supertype.
 */
package co.brimevio.plus.inappmessaging.messages.upstream

import co.brimevio.plus.messaging.TypedUpstreamMessage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class InAppActionMessage(@Json(name = "orig_msg_id") val originalMessageId: String,
                         @Json(name = "action") val action: InAppResponseAction,
                         @Json(name = "btn_id") val responseButtonId: Int? = null) :
        TypedUpstreamMessage<InAppActionMessage>(43, { InAppActionMessageJsonAdapter(it) }) {

    // In JSON these constants appear as the lowercase names clicked and dismissed.
    enum class InAppResponseAction {
        @Json(name = "clicked") CLICKED,
        @Json(name = "dismissed") DISMISSED
    }
}
