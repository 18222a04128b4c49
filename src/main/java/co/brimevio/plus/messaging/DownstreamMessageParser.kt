package co.brimevio.plus.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

/**
 * Reads the downstream messages of one message type.
 */
open class DownstreamMessageParser<T>(
        val messageType: Int,
        val adapterProvider: (Moshi) -> JsonAdapter<T>
)
