/*
 * Action that opens an activity of the app, loaded by the class name in action_data, and passes
 * the brimevio_activity_extra string as an intent extra.
 */
package co.brimevio.plus.inappmessaging.action

import android.content.Intent
import co.brimevio.plus.utils.log.Plog
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UserActivityAction(
        @Json(name = "brimevio_activity_extra") val activityExtra: String?,
        @Json(name = "action_data") val activityClassName: String
) : ActionExecutor {
    /**
     * Opens the app's own activity of that class name, with the extra.
     */
    override fun execute(actionContext: ActionContext) {
        Plog.info("InAppMessaging", "InAppMessaging Action", "Executing User Activity Action")
        val context = actionContext.context
        val activityClass = try {
            // The name must be fully qualified. An unknown class is logged and nothing opens.
            Class.forName(activityClassName)
        } catch (e: ClassNotFoundException) {
            Plog.warn("InAppMessaging", "Activity class not found", "Class" to activityClassName)
            return
        }
        // The extra is put even when it is null, under the same key it was read from in the JSON.
        context.startActivity(Intent(context, activityClass)
                .putExtra("brimevio_activity_extra", activityExtra)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
