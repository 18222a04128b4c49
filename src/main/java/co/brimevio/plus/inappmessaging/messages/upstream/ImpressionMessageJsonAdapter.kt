/*
 * Reads and writes ImpressionMessage as a JSON object with orig_msg_id, impression_count and time
 * fields, using one Moshi adapter per field type. fromJson gathers the fields in any order and
 * builds the message from the two constructor fields. It assigns time afterwards, because time is
 * not a constructor parameter. toJson writes all three names every time.
 */
package co.brimevio.plus.inappmessaging.messages.upstream

import co.brimevio.plus.utils.Time

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ImpressionMessageJsonAdapter(moshi: Moshi) : JsonAdapter<ImpressionMessage>() {

    /**
     * Indexes 0, 1 and 2 match the when branches in fromJson, so reordering these names sends
     * values to the wrong fields.
     */
    private val options = JsonReader.Options.of("orig_msg_id", "impression_count", "time")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "originalMessageId")
    private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "impressionCount")
    private val timeAdapter = moshi.adapter<Time>(Time::class.java, emptySet(), "time")

    override fun fromJson(reader: JsonReader): ImpressionMessage {
        var originalMessageId: String? = null
        var impressionCount: Int? = null
        var time: Time? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null under a present key throws here at once, while a missing key throws
                // only after the loop.
                0 -> originalMessageId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("originalMessageId",
                        "orig_msg_id", reader)
                1 -> impressionCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("impressionCount",
                        "impression_count", reader)
                2 -> time = timeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time", "time", reader)
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ImpressionMessage(
                originalMessageId = originalMessageId ?: throw Util.missingProperty("originalMessageId", "orig_msg_id", reader),
                impressionCount = impressionCount ?: throw Util.missingProperty("impressionCount", "impression_count", reader)
        )
        // When time is absent from the input, the message keeps the time value it already had
        // after construction.
        if (time != null) {
            result.time = time
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: ImpressionMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("orig_msg_id")
        stringAdapter.toJson(writer, value.originalMessageId)
        writer.name("impression_count")
        intAdapter.toJson(writer, value.impressionCount)
        writer.name("time")
        // The time key is written even when the parsed input lacked it, using whatever value the
        // message holds.
        timeAdapter.toJson(writer, value.time)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 39 is the exact length of the result: 21 characters for the prefix, 17 for the
        // name and 1 for the closing parenthesis.
        val stringBuilder = StringBuilder(39)
        stringBuilder.append("GeneratedJsonAdapter(").append("ImpressionMessage").append(')')
        return stringBuilder.toString()
    }
}
