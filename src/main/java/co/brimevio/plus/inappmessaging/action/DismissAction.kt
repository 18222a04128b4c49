/*
 * Action whose execution only writes a log line and has no other effect.
 */
package co.brimevio.plus.inappmessaging.action

import co.brimevio.plus.utils.log.Plog

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DismissAction :ActionExecutor {
    override fun execute(actionContext: ActionContext) {
        Plog.info("InAppMessaging", "Executing Dismiss Action")
    }
}
