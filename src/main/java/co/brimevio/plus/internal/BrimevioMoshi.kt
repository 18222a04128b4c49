/*
 * Holds the current Moshi, preset with RFC 3339 dates and with Time as epoch milliseconds. enhance
 * rebuilds it with additional adapters.
 */
package co.brimevio.plus.internal

import co.brimevio.plus.utils.Time
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import java.util.Date

/**
 * The shared Moshi; modules add their adapters with [enhance] while they initialize.
 */
class BrimevioMoshi {
    var moshi: Moshi = Moshi.Builder()
            .add(Date::class.java, Rfc3339DateJsonAdapter())
            .add(Time::class.java, TimeJsonAdapter.nullSafe())
            .build()
        private set

    fun enhance(config: (Moshi.Builder) -> Unit) {
        // Each call builds on the previous Moshi, so adapters accumulate. Callers must read moshi
        // again afterwards to see them.
        moshi = moshi.newBuilder().also(config).build()
    }

    /**
     * Time is written as epoch milliseconds.
     */
    private object TimeJsonAdapter : JsonAdapter<Time>() {
        override fun fromJson(reader: JsonReader) = Time(reader.nextLong())

        override fun toJson(writer: JsonWriter, value: Time?) {
            // This method never gets a null, because the registered adapter is wrapped in
            // nullSafe, which handles null itself.
            writer.value(value!!.millis)
        }
    }
}
