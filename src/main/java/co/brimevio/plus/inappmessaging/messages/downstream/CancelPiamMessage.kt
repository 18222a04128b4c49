/*
 * Cancel message payload that carries only the id of the message to remove, read from the JSON
 * field id.
 */
package co.brimevio.plus.inappmessaging.messages.downstream

import co.brimevio.plus.messaging.DownstreamMessageParser

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CancelPiamMessage(
        @Json(name = "id") val messageId: String
) {

    class Parser: DownstreamMessageParser<CancelPiamMessage>(34, {moshi ->
        CancelPiamMessageJsonAdapter(moshi)
    })

}
