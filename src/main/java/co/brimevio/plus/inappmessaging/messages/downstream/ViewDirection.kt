/*
 * Three values that Moshi maps from the JSON names "left", "right" and "center".
 */
package co.brimevio.plus.inappmessaging.messages.downstream

import com.squareup.moshi.Json

enum class ViewDirection {
    @Json(name = "left") LEFT,
    @Json(name = "right") RIGHT,
    @Json(name = "center") CENTER
}
