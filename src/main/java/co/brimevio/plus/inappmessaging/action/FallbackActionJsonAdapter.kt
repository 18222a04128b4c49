/*
 * Moshi adapter for FallbackAction, which has no fields: reading consumes the whole object,
 * skipping each name and value, and returns a new instance; writing produces an empty object.
 */
package co.brimevio.plus.inappmessaging.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FallbackActionJsonAdapter(moshi: Moshi) :
        JsonAdapter<FallbackAction>() {
  /**
   * An empty options list makes selectName fail for every name, so all entries are skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of()

  override fun fromJson(reader: JsonReader): FallbackAction {
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        else -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FallbackAction()
  }

  override fun toJson(writer: JsonWriter, value_: FallbackAction?) {
    // A null value throws instead of writing null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(${"FallbackAction"})"
}
