/*
 * Wraps a click on a shown message as a no-argument function. When invoked, it passes the
 * converted message to the settings listener's onInAppMessageClicked. Any exception from the
 * listener is logged instead of reaching the caller.
 */
package co.brimevio.plus.inappmessaging

import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.utils.log.LogLevel
import co.brimevio.plus.utils.log.Plog

class ClickNotifier(
        private val interactionManager: PiamInteractionManager,
        private val message: PiamMessage
) : () -> Unit {
    override fun invoke() {
        try {
            interactionManager.piamSettings.listener?.onInAppMessageClicked(InAppMessage.fromMessage(message))
        } catch (e: Exception) {
            Plog.error.message("Unhandled exception occurred in BrimevioInAppMessagingListener")
                    .withTag("InAppMessaging")
                    .withError(e)
                    .useLogCatLevel(LogLevel.ERROR)
                    .log()
        }
    }
}
