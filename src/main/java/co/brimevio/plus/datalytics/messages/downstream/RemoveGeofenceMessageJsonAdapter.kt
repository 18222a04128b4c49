/*
 * Reads and writes RemoveGeofenceMessage as a JSON object with the single key "id". fromJson walks
 * the object's names, keeps the string for "id" and skips every other member with its value.
 * toJson writes only that one field.
 */
package co.brimevio.plus.datalytics.messages.downstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoveGeofenceMessageJsonAdapter(moshi: Moshi) : JsonAdapter<RemoveGeofenceMessage>() {
    /**
     * selectName returns 0 for "id" and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "geofenceId")

    override fun fromJson(reader: JsonReader): RemoveGeofenceMessage {
        reader.beginObject()

        var geofenceId: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for "id" throws at once. A repeated "id" overwrites the earlier
                // value, so the last one wins.
                0 -> geofenceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("geofenceId", "id", reader)
            }
        }
        reader.endObject()
        // An object without "id", such as {"x":1}, reaches this line with geofenceId still null
        // and fails with a missing-property error.
        return RemoveGeofenceMessage(geofenceId ?: throw Util.missingProperty("geofenceId", "id", reader))
    }

    override fun toJson(writer: JsonWriter, value: RemoveGeofenceMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.geofenceId)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(RemoveGeofenceMessage)"
    }
}
