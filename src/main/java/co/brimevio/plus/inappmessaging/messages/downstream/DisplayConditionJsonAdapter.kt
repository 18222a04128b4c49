/*
 * Reads and writes a display condition as a JSON object. For each of the five known fields it
 * reads, it clears one bit of a mask. If all five appear, it calls the data class constructor
 * directly. Otherwise it passes the mask to a cached synthetic constructor, so absent fields take
 * their declared defaults. Writing always emits all five names in a fixed order.
 */
package co.brimevio.plus.inappmessaging.messages.downstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor
import java.util.Date

class DisplayConditionJsonAdapter(moshi: Moshi) : JsonAdapter<DisplayCondition>() {
    private val options: JsonReader.Options = JsonReader.Options.of("event", "start_time",
            "end_time", "count","time_gap")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "event")

    private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java,
            emptySet(), "startTime")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "count")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "timeGap")

    /**
     * Caches the reflective constructor lookup. It is volatile so a value set on one thread is
     * seen by others, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<DisplayCondition>? = null

    override fun fromJson(reader: JsonReader): DisplayCondition {
        var event: String? = null
        var startTime: Date? = null
        var endTime: Date? = null
        var count: Int? = null
        var timeGap: Int? = 0
        // Starts with every bit set. Reading a field clears its bit (bit 0 event, bit 1
        // start_time, bit 2 end_time, bit 3 count, bit 4 time_gap), so a bit that stays set marks
        // an absent field.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    event = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    startTime = nullableDateAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    endTime = nullableDateAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    count = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    // An explicit null time_gap is an error because the property is non-null,
                    // while the four nullable fields accept null.
                    timeGap = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeGap", "time_gap", reader)
                    mask = mask and 0x10.inv()
                }
            }
        }
        reader.endObject()
        // All five properties present: no defaults needed
        if (mask == 0xffffffe0.toInt()) {
            // Example: reading all five fields clears bits 0 to 4 of -1 and leaves 0xffffffe0, so
            // this branch runs and timeGap has been set by the adapter.
            return DisplayCondition(
                    event = event,
                    startTime = startTime,
                    endTime = endTime,
                    count = count,
                    timeGap = timeGap!!
            )
        } else {
            // Set bits in the mask tell the synthetic constructor which defaults to apply
            val localConstructor = constructorRef
            // Looks up the constructor that takes the five properties, then the mask as an int,
            // then a marker; if no declared constructor has this exact signature,
            // getDeclaredConstructor throws.
            val constructor = if (localConstructor == null) {
                val constructorRef = DisplayCondition::class.java.getDeclaredConstructor(String::class.java,
                        Date::class.java, Date::class.java, java.lang.Integer::class.java,
                        Integer.TYPE,Integer.TYPE,Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructorRef
                constructorRef
            } else {
                localConstructor
            }
            // Example: if only event was read, mask is -2, so bit 0 is clear and event is kept,
            // while startTime, endTime, count and timeGap take their defaults; null fills the
            // marker.
            return constructor.newInstance(event, startTime, endTime, count, timeGap, mask,null)
        }
    }

    override fun toJson(writer: JsonWriter, value: DisplayCondition?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("event")
        nullableStringAdapter.toJson(writer, value.event)
        writer.name("start_time")
        nullableDateAdapter.toJson(writer, value.startTime)
        writer.name("end_time")
        nullableDateAdapter.toJson(writer, value.endTime)
        writer.name("count")
        nullableIntAdapter.toJson(writer, value.count)
        writer.name("time_gap")
        intAdapter.toJson(writer, value.timeGap)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(DisplayCondition)"
    }
}
