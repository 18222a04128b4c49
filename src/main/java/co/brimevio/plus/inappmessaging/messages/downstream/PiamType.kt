/*
 * Kinds of in-app message display. Moshi maps each one to its snake_case name, such as
 * "top_banner" for TOP_BANNER.
 */
package co.brimevio.plus.inappmessaging.messages.downstream

import com.squareup.moshi.Json

enum class PiamType {
    @Json(name = "top_banner") TOP_BANNER,
    @Json(name = "bottom_banner") BOTTOM_BANNER,
    @Json(name = "center_modal") CENTER_MODAL,
    @Json(name = "full_screen_modal") FULL_SCREEN_MODAL,
    @Json(name = "full_screen_html") FULL_SCREEN_HTML
}
