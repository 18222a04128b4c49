/*
 * Converts Text to and from JSON with Moshi, following the same pattern as the message adapter.
 * All five properties have defaults. fromJson clears one bit of mask0 for each key it sees. It
 * then uses the plain constructor only when all five keys appeared, and otherwise uses the
 * reflective defaults constructor cached in constructorRef. toJson writes the five keys in options
 * order.
 */
package co.brimevio.plus.inappmessaging.messages.downstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TextJsonAdapter(moshi: Moshi) : JsonAdapter<Text>() {
    /**
     * The positions in this list drive both the when branches and the mask bits in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("text", "size", "color", "dir", "bg_color")

    /**
     * Also serves color and backgroundColor.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "text")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "size")

    private val nullableViewDirectionAdapter: JsonAdapter<ViewDirection?> = moshi.adapter(ViewDirection::class.java, emptySet(), "direction")

    /**
     * Set on the first reflective call and then reused; volatile publishes the reference to other
     * threads.
     */
    @Volatile
    private var constructorRef: Constructor<Text>? = null

    @Suppress("DEPRECATION")
    override fun fromJson(reader: JsonReader): Text? {
        // Bits 0–4 match options positions 0–4, so a complete object leaves 0xffffffe0.
        var mask0 = -1
        reader.beginObject()

        var text: String? = null
        var size: Int? = null
        var color: String? = null
        // Starts null, yet an absent dir still yields LEFT, because bit 3 then stays set and the
        // defaults constructor supplies LEFT.
        var direction: ViewDirection? = null
        var backgroundColor: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    text = nullableStringAdapter.fromJson(reader)

                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    size = nullableIntAdapter.fromJson(reader)

                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    color = nullableStringAdapter.fromJson(reader)

                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    // An explicit "dir": null clears bit 3, so the result holds null direction
                    // instead of LEFT.
                    direction = nullableViewDirectionAdapter.fromJson(reader)

                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    backgroundColor = nullableStringAdapter.fromJson(reader)

                    mask0 = mask0 and (1 shl 4).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"text":"Hi"} leaves mask0 = 0xfffffffe, so the reflective path runs. It gives
        // size, color and backgroundColor null and direction LEFT.
        return if (mask0 == 0xffffffe0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            Text(
                    text = text,
                    size = size,
                    color = color,
                    direction = direction,
                    backgroundColor = backgroundColor
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                    Text::class.java.getDeclaredConstructor(String::class.java, Int::class.javaObjectType, String::class.java, ViewDirection::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The mask tells the constructor which of the five arguments to replace with defaults;
            // the final null fills the marker parameter.
            localConstructor.newInstance(
                    text,
                    size,
                    color,
                    direction,
                    backgroundColor,
                    mask0,
                    /*DefaultConstructorMarker*/null)
        }
    }

    /**
     * A null Text throws; nested nulls from the message adapter arrive through the nullable
     * adapter.
     */
    override fun toJson(writer: JsonWriter, value: Text?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        nullableStringAdapter.toJson(writer, value.text)

        writer.name("size")
        nullableIntAdapter.toJson(writer, value.size)

        writer.name("color")
        nullableStringAdapter.toJson(writer, value.color)

        writer.name("dir")
        nullableViewDirectionAdapter.toJson(writer, value.direction)

        writer.name("bg_color")
        nullableStringAdapter.toJson(writer, value.backgroundColor)

        writer.endObject()
    }

    /**
     * Capacity 26 equals 21 prefix characters, 4 for Text, and 1 for the closing parenthesis.
     */
    override fun toString(): String {
        return buildString(26) {
            append("GeneratedJsonAdapter(").append("Text").append(')')
        }
    }
}
