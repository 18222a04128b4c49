/*
 * Moshi adapter for CafeBazaarRateAction that reads any JSON object by skipping every entry and
 * returns a fresh instance, and writes an empty object. Inherited intent fields such as action or
 * marketPackageName are therefore never filled from JSON here.
 */
package co.brimevio.plus.inappmessaging.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CafeBazaarRateActionJsonAdapter(moshi: Moshi) :
        JsonAdapter<CafeBazaarRateAction>() {
  /**
   * With no names listed, selectName never finds a match, so every entry takes the else branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of()

  override fun fromJson(reader: JsonReader): CafeBazaarRateAction {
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
    return CafeBazaarRateAction()
  }

  override fun toJson(writer: JsonWriter, value_: CafeBazaarRateAction?) {
    // Null values are rejected; wrap with nullSafe() to allow them.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(${"CafeBazaarRateAction"})"
}
