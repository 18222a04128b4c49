/*
 * Converts PiamMessage objects to and from JSON with Moshi. Each field is handled by a child
 * adapter that is looked up once from the Moshi instance when this adapter is built. fromJson
 * accepts keys in any order and records in mask0 which parameters that have defaults were present.
 * It then calls the plain constructor if every such parameter was present. Otherwise it calls the
 * synthetic defaults constructor, which it finds by reflection and caches in constructorRef.
 * toJson writes the fields back under the same keys and in the same order as options.
 */
package co.brimevio.plus.inappmessaging.messages.downstream

import co.brimevio.plus.inappmessaging.action.ActionExecutor
import co.brimevio.plus.utils.Time
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class PiamMessageJsonAdapter(moshi: Moshi) : JsonAdapter<PiamMessage>() {
    /**
     * selectName returns a key's position in this list, so the when branches and the mask bit
     * numbers in fromJson depend on this exact order. Any reordering here must be made there too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("message_id", "type", "title", "content", "height", "image_url", "html", "condition", "buttons", "action", "bg", "im_count", "last_time", "time")

    /**
     * The last argument only names the property in Moshi's error messages. A JSON null for
     * message_id is rejected by the `?: throw` in fromJson, not by this adapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "messageId")

    private val piamTypeAdapter: JsonAdapter<PiamType> = moshi.adapter(PiamType::class.java, emptySet(), "type")

    private val nullableTextAdapter: JsonAdapter<Text?> = moshi.adapter(Text::class.java, emptySet(), "title")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "height")

    /**
     * Shared by imageUrl, html and background, which are all nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "imageUrl")

    private val displayConditionAdapter: JsonAdapter<DisplayCondition> = moshi.adapter(DisplayCondition::class.java, emptySet(), "displayCondition")

    private val listOfPiamButtonAdapter: JsonAdapter<List<PiamButton>> = moshi.adapter(Types.newParameterizedType(List::class.java, PiamButton::class.java), emptySet(), "buttons")

    private val actionAdapter: JsonAdapter<ActionExecutor> = moshi.adapter(ActionExecutor::class.java, emptySet(), "action")

    /**
     * This is the non-null counterpart of nullableIntAdapter: fromJson turns a JSON null for
     * im_count into an error.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "impressionCount")

    private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(), "lastDisplayTime")

    private val nullableTimeAdapter: JsonAdapter<Time?> = moshi.adapter(Time::class.java, emptySet(), "time")

    /**
     * Filled on the first reflective construction and reused afterwards. Volatile makes a written
     * reference visible to other threads. Concurrent first calls may each look it up, and the last
     * write wins.
     */
    @Volatile
    private var constructorRef: Constructor<PiamMessage>? = null

    @Suppress("DEPRECATION")
    override fun fromJson(reader: JsonReader): PiamMessage? {
        // Starts with all 32 bits set. Each field that has a default clears bit n, where n is its
        // position in options. Bit 1 (type) is never cleared, so a fully populated object leaves
        // 0xffffc002: bit 1 and bits 14–31 still set.
        var mask0 = -1
        reader.beginObject()

        var messageId: String? = null
        var type: PiamType? = null
        var title: Text? = null
        var content: Text? = null
        var height: Int? = null
        var imageUrl: String? = null
        var html: String? = null
        var displayCondition: DisplayCondition? = null
        var buttons: List<PiamButton>? = null
        var action: ActionExecutor? = null
        var background: String? = null
        // Starts at a placeholder of 0 rather than null, because the defaults constructor takes a
        // primitive int here. While bit 11 stays set, that constructor ignores the 0 and applies
        // its own default.
        var impressionCount: Int? = 0
        var lastDisplayTime: Date? = null
        var time: Time? = null
        while (reader.hasNext()) {
            // A key that appears twice is read again, and its later value overwrites the earlier
            // one.
            when (reader.selectName(options)) {
                0 -> {
                    messageId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("messageId", "message_id", reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                // Clears no bit because type has no default. An explicit null fails here, and an
                // absent key fails later through missingProperty.
                1 -> type = piamTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                2 -> {
                    // An explicit JSON null still clears the bit. The null is then passed to the
                    // constructor, and the parameter's default is not used.
                    title = nullableTextAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    content = nullableTextAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    height = nullableIntAdapter.fromJson(reader)

                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    imageUrl = nullableStringAdapter.fromJson(reader)

                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    html = nullableStringAdapter.fromJson(reader)

                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    displayCondition = displayConditionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("displayCondition", "condition", reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
                8 -> {
                    buttons = listOfPiamButtonAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buttons", "buttons", reader)
                    mask0 = mask0 and (1 shl 8).inv()
                }
                9 -> {
                    action = actionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action", "action", reader)
                    mask0 = mask0 and (1 shl 9).inv()
                }
                10 -> {
                    background = nullableStringAdapter.fromJson(reader)

                    mask0 = mask0 and (1 shl 10).inv()
                }
                11 -> {
                    impressionCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("impressionCount", "im_count", reader)
                    mask0 = mask0 and (1 shl 11).inv()
                }
                12 -> {
                    lastDisplayTime = nullableDateAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 12).inv()
                }
                13 -> {
                    time = nullableTimeAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 13).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace; the reader must be positioned at it once hasNext returns
        // false.
        reader.endObject()
        // Example: JSON with only message_id and type leaves mask0 = 0xfffffffe, which differs, so
        // the defaults constructor fills title through time. The direct path needs all thirteen
        // defaultable keys. Its casts hold because each bit is cleared only after a non-null read
        // for those fields.
        return if (mask0 == 0xffffc002.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            PiamMessage(
                    messageId = messageId as String,
                    type = type ?: throw Util.missingProperty("type", "type", reader),
                    title = title,
                    content = content,
                    height = height,
                    imageUrl = imageUrl,
                    html = html,
                    displayCondition = displayCondition as DisplayCondition,
                    buttons = buttons as List<PiamButton>,
                    action = action as ActionExecutor,
                    background = background,
                    impressionCount = impressionCount as Int,
                    lastDisplayTime = lastDisplayTime,
                    time = time
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                    PiamMessage::class.java.getDeclaredConstructor(String::class.java, PiamType::class.java, Text::class.java, Text::class.java, Int::class.javaObjectType, String::class.java, String::class.java, DisplayCondition::class.java, List::class.java, ActionExecutor::class.java, String::class.java, Int::class.javaPrimitiveType, Date::class.java, Time::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The constructor is looked up with the fourteen field types, then a primitive int for
            // the mask, then the marker class. Arguments follow that same order: the constructor
            // substitutes a default for every parameter whose bit in mask0 is still set, and the
            // marker slot gets null. A missing type throws before the call.
            localConstructor.newInstance(
                    messageId,
                    type ?: throw Util.missingProperty("type", "type", reader),
                    title,
                    content,
                    height,
                    imageUrl,
                    html,
                    displayCondition,
                    buttons,
                    action,
                    background,
                    impressionCount,
                    lastDisplayTime,
                    time,
                    mask0,
                    /*DefaultConstructorMarker*/null)
        }
    }

    /**
     * Null fields pass through the nullable adapters, so the writer's own null-serialization
     * setting decides whether their keys appear in the output.
     */
    override fun toJson(writer: JsonWriter, value: PiamMessage?) {
        // A null message cannot be written as an object; callers wanting JSON null must use
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message_id")
        stringAdapter.toJson(writer, value.messageId)

        writer.name("type")
        piamTypeAdapter.toJson(writer, value.type)

        writer.name("title")
        nullableTextAdapter.toJson(writer, value.title)

        writer.name("content")
        nullableTextAdapter.toJson(writer, value.content)

        writer.name("height")
        nullableIntAdapter.toJson(writer, value.height)

        writer.name("image_url")
        nullableStringAdapter.toJson(writer, value.imageUrl)

        writer.name("html")
        nullableStringAdapter.toJson(writer, value.html)

        writer.name("condition")
        displayConditionAdapter.toJson(writer, value.displayCondition)

        writer.name("buttons")
        listOfPiamButtonAdapter.toJson(writer, value.buttons)

        writer.name("action")
        actionAdapter.toJson(writer, value.action)

        writer.name("bg")
        nullableStringAdapter.toJson(writer, value.background)

        writer.name("im_count")
        intAdapter.toJson(writer, value.impressionCount)

        writer.name("last_time")
        nullableDateAdapter.toJson(writer, value.lastDisplayTime)

        writer.name("time")
        nullableTimeAdapter.toJson(writer, value.time)

        writer.endObject()
    }

    /**
     * The capacity of 33 is the exact length of the result: 21 characters for the prefix, 11 for
     * PiamMessage, and 1 for the closing parenthesis.
     */
    override fun toString(): String {
        return buildString(33) {
            append("GeneratedJsonAdapter(").append("PiamMessage").append(')')
        }
    }
}
