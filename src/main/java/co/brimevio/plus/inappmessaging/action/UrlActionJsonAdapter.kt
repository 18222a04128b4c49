/*
 * Moshi adapter for UrlAction that reads and writes only the "url" key. Other keys are skipped, so
 * inherited fields such as uri or action are never taken from JSON and execute relies on url.
 */
package co.brimevio.plus.inappmessaging.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UrlActionJsonAdapter(moshi: Moshi) : JsonAdapter<UrlAction>() {
  /**
   * Index 0 of these options is the only branch handled besides unknown names.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("url")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "url")

  override fun fromJson(reader: JsonReader): UrlAction {
    reader.beginObject()

    var url: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A missing key leaves url null, and an explicit JSON null also yields null.
        0 -> url = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UrlAction(
        url = url
    )
  }

  override fun toJson(writer: JsonWriter, value_: UrlAction?) {
    // A null value throws instead of writing null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(${"UrlAction"})"
}
