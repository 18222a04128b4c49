/*
 * Action whose execution only logs that the fallback ran and has no other effect.
 */
package co.brimevio.plus.inappmessaging.action

import co.brimevio.plus.utils.log.Plog

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class FallbackAction : ActionExecutor {
    override fun execute(actionContext: ActionContext) {
        Plog.info("InAppMessaging", "Executing Fallback Action")
    }
}
