/*
 * JSON-mapped condition with optional event, start_time, end_time and count fields that default to
 * null, and a non-null time_gap that defaults to 0.
 */
package co.brimevio.plus.inappmessaging.messages.downstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.util.Date

@JsonClass(generateAdapter = true)
data class DisplayCondition(
        @Json(name = "event") val event: String? = null,
        @Json(name = "start_time") val startTime: Date? = null,
        @Json(name = "end_time") val endTime: Date? = null,
        @Json(name = "count") val count: Int? = null,
        @Json(name = "time_gap") val timeGap: Int = 0
) {
}
