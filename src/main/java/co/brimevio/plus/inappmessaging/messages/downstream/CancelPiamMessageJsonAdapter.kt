/*
 * Reads and writes a cancel message as a JSON object with one string field, id. Reading rejects a
 * missing or null id, and writing rejects a null message.
 */
package co.brimevio.plus.inappmessaging.messages.downstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CancelPiamMessageJsonAdapter(moshi: Moshi) : JsonAdapter<CancelPiamMessage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    override fun fromJson(reader: JsonReader): CancelPiamMessage {
        reader.beginObject()

        var messageId: String? = null
        while (reader.hasNext()) {
            // selectName returns 0 for id and -1 for any other name; for -1 the name and its value
            // are both skipped, so unknown fields are ignored.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> messageId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
            }
        }
        reader.endObject()
        // If id never appeared, messageId is still null and a missing-property error is thrown; if
        // id appears twice, the last value wins.
        return CancelPiamMessage(messageId ?: throw Util.missingProperty("id", "id", reader))
    }

    override fun toJson(writer: JsonWriter, value: CancelPiamMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.messageId)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(CancelPiamMessage)"
    }
}
