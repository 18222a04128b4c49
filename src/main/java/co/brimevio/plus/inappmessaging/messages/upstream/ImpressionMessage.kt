/*
 * Holds an original message id and an impression count as the JSON fields orig_msg_id and
 * impression_count.
 */
package co.brimevio.plus.inappmessaging.messages.upstream

import co.brimevio.plus.messaging.TypedUpstreamMessage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The supertype receives the number 41 and a factory that builds ImpressionMessageJsonAdapter from
 * a Moshi instance.
 */
@JsonClass(generateAdapter = true)
class ImpressionMessage(@Json(name = "orig_msg_id") val originalMessageId: String,
                        @Json(name = "impression_count") val impressionCount: Int) :
        TypedUpstreamMessage<ImpressionMessage>(41, { ImpressionMessageJsonAdapter(it) })
