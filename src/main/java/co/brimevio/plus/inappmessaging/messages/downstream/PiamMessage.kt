/*
 * Describes an in-app message that Moshi parses from snake_case JSON keys. Every key except "type"
 * has a default, so it may be missing from the payload. impressionCount, lastDisplayTime and time
 * are var properties that can change after parsing, while the rest are fixed. The nested parser
 * passes its messageType on and gives a factory that builds a PiamMessageJsonAdapter from a Moshi
 * instance.
 */
package co.brimevio.plus.inappmessaging.messages.downstream

import co.brimevio.plus.inappmessaging.action.ActionExecutor
import co.brimevio.plus.inappmessaging.action.DismissAction
import co.brimevio.plus.messaging.DownstreamMessageParser
import co.brimevio.plus.utils.Time
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * A parsed In-App Message with data received from server
 */
@JsonClass(generateAdapter = true)
data class PiamMessage(
        @Json(name = "message_id") val messageId: String = "testMessage",
        @Json(name = "type") val type: PiamType,

        @Json(name = "title") val title: Text? = null,
        @Json(name = "content") val content: Text? = null,
        @Json(name = "height") val height: Int? = null,
        @Json(name = "image_url") val imageUrl: String? = null,
        @Json(name = "html") val html: String? = null,
        @Json(name = "condition") val displayCondition: DisplayCondition = DisplayCondition(),
        @Json(name = "buttons") val buttons: List<PiamButton> = emptyList(),
        @Json(name = "action") val action: ActionExecutor = dismissAction,
        @Json(name = "bg") val background: String? = null,


        @Json(name = "im_count") var impressionCount: Int = 0,
        @Json(name = "last_time") var lastDisplayTime: Date? = null,
        @Json(name = "time") var time: Time? = null
) {
    companion object {
        /**
         * This single instance is the default for action, so every message that omits "action"
         * shares this same DismissAction object.
         */
        val dismissAction = DismissAction()
    }

    /**
     * The adapter is built per Moshi instance by the parser, and messageType is passed through
     * unchanged.
     */
    class PiamMessageParser(messageType: Int) : DownstreamMessageParser<PiamMessage>(messageType, { PiamMessageJsonAdapter(it) })
}
