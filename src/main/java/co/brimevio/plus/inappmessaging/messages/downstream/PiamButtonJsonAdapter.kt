/*
 * Reads and writes a PiamButton as a JSON object with the short keys "action", "text", "color",
 * "bg", "dir" and "size", handing each value to a delegate adapter from the given Moshi. While
 * reading, fromJson clears one bit in an int mask for each of action, dir and size that it meets,
 * then picks a construction path from that mask. If all three were present, it calls the
 * PiamButton constructor directly. Otherwise it calls, by reflection, the Kotlin constructor that
 * takes the mask, so absent parameters get their declared defaults. toJson always writes every key
 * in the same order.
 */
package co.brimevio.plus.inappmessaging.messages.downstream

import co.brimevio.plus.inappmessaging.action.ActionExecutor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PiamButtonJsonAdapter(moshi: Moshi) : JsonAdapter<PiamButton>() {
  /**
   * The order here fixes the indices that selectName returns in fromJson, so 0 is action and 5 is
   * size. Reordering these names without changing the when branches would route values to the
   * wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("action",
      "text",
      "color",
      "bg",
      "dir",
      "size")

  private val actionAdapter: JsonAdapter<ActionExecutor> = moshi.adapter(ActionExecutor::class.java,
      emptySet(), "action")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "text")

  private val nullableViewDirectionAdapter: JsonAdapter<ViewDirection?> =
      moshi.adapter(ViewDirection::class.java, emptySet(), "textDirection")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "textSize")

  @Volatile
  private var constructorRef: Constructor<PiamButton>? = null

  override fun fromJson(reader: JsonReader): PiamButton? {
    var action: ActionExecutor? = null
    var text: String? = null
    var textColor: String? = null
    var backgroundColor: String? = null
    var textDirection: ViewDirection? = null
    var textSize: Int? = null
    // All bits start set. Bit 0 (action), bit 4 (dir) and bit 5 (size) are cleared when their key
    // is read, and a bit that is still set means the default is used.
    var mask: Int = 0xffffffff.toInt()
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for action fails with a JsonDataException. A missing action key
          // leaves the value null and bit 0 set.
          action = actionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action",
              "action", reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> text = nullableStringAdapter.fromJson(reader)
        2 -> textColor = nullableStringAdapter.fromJson(reader)
        3 -> backgroundColor = nullableStringAdapter.fromJson(reader)
        4 -> {
          textDirection = nullableViewDirectionAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          textSize = nullableIntAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"action":…,"size":12} gives 0xffffffff & ~0x1 & ~0x20 = 0xffffffde, which differs
    // from 0xffffffce. That object therefore takes the reflective path, and dir falls back to its
    // default.
    if (mask == 0xffffffce.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PiamButton(action as ActionExecutor, text, textColor, backgroundColor, textDirection,
          textSize)
    } else {
      // The parameter list is the six fields, the int mask and the marker type. A mismatch with
      // PiamButton's constructor makes getDeclaredConstructor throw NoSuchMethodException.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<PiamButton> = constructorRef ?:
          PiamButton::class.java.getDeclaredConstructor(ActionExecutor::class.java, String::class.java,
          String::class.java, String::class.java, ViewDirection::class.java,
          Int::class.javaObjectType, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
      // The final null fills the marker parameter, and the constructor itself resolves the
      // defaults from the mask.
      return localConstructor.newInstance(action, text, textColor, backgroundColor,
          textDirection, textSize, mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: PiamButton?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null fields still reach their adapters, so whether such keys appear in the output depends on
    // the writer's null handling.
    writer.beginObject()
    writer.name("action")
    actionAdapter.toJson(writer, value.action)
    writer.name("text")
    nullableStringAdapter.toJson(writer, value.text)
    writer.name("color")
    nullableStringAdapter.toJson(writer, value.textColor)
    writer.name("bg")
    nullableStringAdapter.toJson(writer, value.backgroundColor)
    writer.name("dir")
    nullableViewDirectionAdapter.toJson(writer, value.textDirection)
    writer.name("size")
    nullableIntAdapter.toJson(writer, value.textSize)
    writer.endObject()
  }

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("PiamButton").append(')') }
}
