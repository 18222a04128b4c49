package co.brimevio.plus.messaging

import co.brimevio.plus.utils.Time
import co.brimevio.plus.utils.TimeUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

/**
 * A message to the Brimevio server, sent by its type and written with its own adapter.
 */
abstract class TypedUpstreamMessage<T>(
        val messageType: Int,
        private val adapterProvider: (Moshi) -> JsonAdapter<T>
) {
    /**
     * Set when the message is created, not when it is sent. It can be reassigned before sending.
     */
    var time: Time = TimeUtils.now()

    /**
     * T must be the subclass itself, or the adapter throws ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    fun toJson(moshi: Moshi): String = adapterProvider(moshi).toJson(this as T)
}
