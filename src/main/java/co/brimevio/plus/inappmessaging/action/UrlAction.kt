/*
 * Launches an intent with ACTION_VIEW unless the inherited action is set, targeting the inherited
 * uri first and the url field only when uri is null.
 */
package co.brimevio.plus.inappmessaging.action

import android.content.Intent
import co.brimevio.plus.utils.log.Plog

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UrlAction(@Json(name = "url") val url: String?) : IntentAction() {

    override fun execute(actionContext: ActionContext) {
        Plog.info("InAppMessaging", "InAppMessaging Action", "Executing Url Action")
        val action = action ?: Intent.ACTION_VIEW
        launchIntent(actionContext, uri ?: url, action = action)
    }
}
