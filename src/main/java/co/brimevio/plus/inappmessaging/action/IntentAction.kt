/*
 * Action that starts an implicit intent built from the JSON fields uri, action and category.
 * execute passes the instance's uri, action and market package name to launchIntent. launchIntent
 * is public and takes its own uri, action and package, but it always reads categories and
 * resolvers from the instance.
 */
package co.brimevio.plus.inappmessaging.action

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import co.brimevio.plus.utils.log.Plog
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class IntentAction(
        @Json(name = "uri") val uri: String? = null,
        @Json(name = "action") val action: String? = null,
        @Json(name = "category") val category: List<String>? = null,
        @Json(name = "market_package_name") val marketPackageName: String? = null,
        @Json(name = "resolvers") val resolvers: List<String>? = null
) : ActionExecutor {
    override fun execute(actionContext: ActionContext) {
        Plog.info("InAppMessaging", "InAppMessaging Action", "Executing Intent Action")
        launchIntent(actionContext, uri, action = action, mpackage = marketPackageName)
    }

    /**
     * Starts an intent for uri with the categories. Without mpackage, the first of resolvers that
     * can handle it receives it; nothing to handle it is only logged.
     */
    fun launchIntent(actionContext: ActionContext, uri: String?, action: String? = null,
                     mpackage: String? = null) {
        // FLAG_ACTIVITY_NEW_TASK allows the start from a non-activity context, such as the
        // application context.
        val intent = Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        uri?.let { intent.data = Uri.parse(it) }
        category?.forEach { intent.addCategory(it) }
        // The resolvers are queried after the data and categories are set, so the query matches
        // the final intent. An explicit mpackage wins. Otherwise, with resolvers [a, b] where only
        // b handles the intent, b is chosen. With no match or no resolvers, the package stays
        // unset.
        intent.`package` = mpackage ?: resolvers?.let { names ->
            val handlers = actionContext.context.packageManager.queryIntentActivities(intent, 0)
                    .map { it.activityInfo.packageName }
            names.firstOrNull { it in handlers }
        }
        try {
            actionContext.context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Plog.warn("InAppMessaging", "No application can handle the action", "Intent" to intent)
        }
    }
}
