/*
 * Handles the two outcomes of a displayed message: dismissal and triggering. Both paths skip
 * listener callbacks and upstream reporting for the id "testMessage". Triggering first updates the
 * stored copy of the message through piamMessageStore, then reports it. Listener calls run inside
 * uiThread blocks, and their exceptions are logged. Upstream messages go through postOffice on the
 * calling thread.
 */
package co.brimevio.plus.inappmessaging

import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.inappmessaging.messages.upstream.ImpressionMessage
import co.brimevio.plus.inappmessaging.messages.upstream.InAppActionMessage
import co.brimevio.plus.internal.uiThread
import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.utils.log.LogLevel
import co.brimevio.plus.utils.log.Plog
import java.util.Date
import javax.inject.Inject

class PiamInteractionManager @Inject constructor(
        val postOffice: PostOffice,
        val piamSettings: PiamSettings,
        val piamMessageStore: PiamMessageStore
) {
    fun onMessageDismissed(message: PiamMessage) {
        if (message.messageId != "testMessage") {
            uiThread {
                try {
                    piamSettings.listener?.onInAppMessageDismissed(InAppMessage.fromMessage(message))
                } catch (e: Exception) {
                    Plog.error.message("Unhandled exception occurred in BrimevioInAppMessagingListener")
                            .withTag("InAppMessaging")
                            .withError(e)
                            .useLogCatLevel(LogLevel.ERROR)
                            .log()
                }
            }
            // The DISMISSED action is built and sent outside the uiThread block, so sending it
            // does not wait on the listener.
            val dismissAction = InAppActionMessage(
                    message.messageId,
                    InAppActionMessage.InAppResponseAction.DISMISSED
            )
            postOffice.sendMessage(dismissAction)

        }
        else Plog.trace("InAppMessaging", "Test message Dismissed. Ignoring data logging.")
    }

    fun onMessageTriggered(message: PiamMessage) {
        // The count is raised before the comparison. With count 3, the third trigger raises
        // impressionCount from 2 to 3 and the message is removed. With a null count, the message
        // is never removed here.
        message.impressionCount++
        message.displayCondition.count.let {
            if (it != null && it == message.impressionCount) {
                Plog.trace("InAppMessaging", "Count number satisfied. Removing message from storage")
                // Removal matches by wrapper id, so the preference entry and every in-memory
                // message sharing that wrapper id go away.
                piamMessageStore.removeMessage(message.messageId)
            } else {
                message.lastDisplayTime = Date()
                // saveMessage rewrites the entry and reloads the store's list, so lastDisplayTime
                // is persisted for the time-gap check in the selector.
                piamMessageStore.saveMessage(message)
            }
        }

        // A test message is still counted and saved or removed above; only reporting and the
        // listener call are skipped.
        if (message.messageId != "testMessage") {
            postOffice.sendMessage(
                    ImpressionMessage(message.messageId, message.impressionCount)
            )
            uiThread {
                try {
                   piamSettings.listener?.onInAppMessageTriggered(InAppMessage.fromMessage(message))
                } catch (e: Exception) {
                    Plog.error.message("Unhandled exception occurred in BrimevioInAppMessagingListener")
                            .withTag("InAppMessaging")
                            .withError(e)
                            .useLogCatLevel(LogLevel.ERROR)
                            .log()
                }
            }
        }
        else Plog.trace("InAppMessaging", "Test message triggered. Ignoring data logging.")
    }
}
