/*
 * Opens the store details page of the running app, defaulting the intent action to ACTION_EDIT and
 * the target package to the Bazaar package when the inherited fields are null.
 */
package co.brimevio.plus.inappmessaging.action

import android.content.Intent
import co.brimevio.plus.utils.log.Plog

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CafeBazaarRateAction :IntentAction() {
    override fun execute(actionContext: ActionContext) {
        Plog.info("InAppMessaging", "InAppMessaging Action", "Executing CafeBazaarRate Action")
        val action = action ?: Intent.ACTION_EDIT
        val mpackage = marketPackageName ?: "com.farsitel.bazaar"
        launchIntent(actionContext, "bazaar://details?id=${actionContext.context.packageName}",
                action = action, mpackage = mpackage)
    }
}
