/*
 * Accepts a newly received message. Unless it is the test message, it notifies the listener on the
 * UI thread. It then stamps the receive time and persists the message under its wrapper id. A
 * wrapper id not yet stored is written directly and queued in pendingMessages, which the store
 * merges into its list on the next getMessages call. An id already stored goes through saveMessage
 * instead.
 */
package co.brimevio.plus.inappmessaging

import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.internal.uiThread
import co.brimevio.plus.utils.TimeUtils
import co.brimevio.plus.utils.log.LogLevel
import co.brimevio.plus.utils.log.Plog
import javax.inject.Inject

class PiamMessageHandler @Inject constructor(
        val piamBuilder: PiamViewBuilder,
        val piamMessageStore: PiamMessageStore,
        val piamInteractionManager: PiamInteractionManager
) {
    fun handleReceived(message: PiamMessage) {
        if (message.messageId != "testMessage") {
            uiThread {
                try {
                    piamInteractionManager.piamSettings.listener?.onInAppMessageReceived(InAppMessage.fromMessage(message))
                } catch (e: Exception) {
                    Plog.warn.message("Unhandled exception occurred in BrimevioInAppMessagingListener")
                            .withTag("InAppMessaging")
                            .withError(e)
                            .useLogCatLevel(LogLevel.ERROR)
                            .log()
                }
            }
        } else Plog.trace("InAppMessaging", "Test message received. Ignoring data logging.")

        // The time is set before serialization, so the stored JSON carries it. The selector ranks
        // messages by this time.
        message.time = TimeUtils.now()

        with(piamMessageStore) {
            val editor = preferences.edit()
            val messageData = jsonAdapter.toJson(message)
            val id = extractWrapperId(message.messageId)
            // Keys in the preferences are wrapper ids. Checking here means a second message with
            // the same wrapper id replaces the first rather than adding a duplicate entry.
            if (!preferences.all.keys.contains(id)) {
                editor.putString(id, messageData)
                editor.apply()
                pendingMessages.add(message)
            } else {
                // An id already present is rewritten by saveMessage under the same wrapper id,
                // which reloads the list from storage.
                saveMessage(message)
            }
        }
    }
}
