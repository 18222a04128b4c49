/*
 * Reads and writes InAppActionMessage as JSON with orig_msg_id, action, btn_id and time fields.
 * fromJson records in a bit mask whether btn_id appeared. If it did, the public constructor
 * receives every value. If it did not, Kotlin's default-argument constructor, found by reflection,
 * fills in responseButtonId's declared default. time is set after construction in both cases, and
 * the reflected constructor is cached across calls.
 */
package co.brimevio.plus.inappmessaging.messages.upstream

import co.brimevio.plus.utils.Time

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class InAppActionMessageJsonAdapter(moshi: Moshi) : JsonAdapter<InAppActionMessage>() {

    private val options = JsonReader.Options.of("orig_msg_id", "action", "btn_id", "time")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "originalMessageId")

    private val inAppResponseActionAdapter =
            moshi.adapter<InAppActionMessage.InAppResponseAction>(InAppActionMessage.InAppResponseAction::class.java, emptySet(), "action")

    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "responseButtonId")

    private val timeAdapter = moshi.adapter<Time>(Time::class.java, emptySet(), "time")

    /**
     * Filled lazily. Concurrent first calls may each look the constructor up, and each then stores
     * an equal result.
     */
    @Volatile
    private var constructorRef: Constructor<InAppActionMessage>? = null

    override fun fromJson(reader: JsonReader): InAppActionMessage? {
        var originalMessageId: String? = null
        var action: InAppActionMessage.InAppResponseAction? = null
        var responseButtonId: Int? = null
        // Every bit starts set. Bit 2 stands for the third constructor parameter,
        // responseButtonId, and a set bit means that parameter still needs its default.
        var mask0 = -1
        var time: Time? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> originalMessageId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("originalMessageId", "orig_msg_id", reader)
                1 -> action = inAppResponseActionAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("action", "action", reader)
                2 -> {
                    // Unlike the other fields, a JSON null is accepted here and gives a null
                    // button id.
                    responseButtonId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt() // Clear bit 2.
                }
                3 -> time = timeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time", "time", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: when btn_id was present, mask0 is -1 with bit 2 cleared, which equals
        // 0xfffffffb. Every parameter was then supplied, so the direct constructor is used.
        val result = if (mask0 == 0xfffffffb.toInt()) {
            InAppActionMessage(
                    originalMessageId = originalMessageId
                            ?: throw Util.missingProperty("originalMessageId", "orig_msg_id", reader),
                    action = action ?: throw Util.missingProperty("action", "action", reader),
                    responseButtonId = responseButtonId)
        } else {
            // The parameter types are the three declared parameters, an int mask whose set bits
            // select defaults, and a marker. This must match Kotlin's default-argument
            // constructor, or the lookup throws.
            val localConstructor: Constructor<InAppActionMessage> = this.constructorRef
                    ?: InAppActionMessage::class.java.getDeclaredConstructor(String::class.java, InAppActionMessage.InAppResponseAction::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }

            // Here mask0 still has bit 2 set, so the constructor substitutes the default for
            // responseButtonId and ignores the null passed in that position.
            localConstructor.newInstance(
                    originalMessageId ?: throw Util.missingProperty("originalMessageId", "orig_msg_id", reader),
                    action ?: throw Util.missingProperty("action", "action", reader),
                    responseButtonId,
                    mask0,
                    null)
        }
        // time is not a constructor parameter, so it is applied here to whichever instance was
        // built.
        if (time != null) {
            result.time = time
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: InAppActionMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("orig_msg_id")
        stringAdapter.toJson(writer, value.originalMessageId)
        writer.name("action")
        inAppResponseActionAdapter.toJson(writer, value.action)
        writer.name("btn_id")
        nullableIntAdapter.toJson(writer, value.responseButtonId)
        writer.name("time")
        timeAdapter.toJson(writer, value.time)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 40 is the exact result length: 21 characters for the prefix, 18 for the name
        // and 1 for the closing parenthesis.
        val stringBuilder = StringBuilder(40)
        stringBuilder.append("GeneratedJsonAdapter(").append("InAppActionMessage").append(')')
        return stringBuilder.toString()
    }
}
