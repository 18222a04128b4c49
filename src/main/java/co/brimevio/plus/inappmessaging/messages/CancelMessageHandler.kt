/*
 * Handles a cancel message by logging a trace and removing the message with the given id from the
 * store of the controller that the shared hub holds.
 */
package co.brimevio.plus.inappmessaging.messages

import co.brimevio.plus.inappmessaging.messages.downstream.CancelPiamMessage
import co.brimevio.plus.utils.log.Plog

class CancelMessageHandler (
        private val dispatcher: PiamMessageHub) : Function1<CancelPiamMessage, Unit> {
    override operator fun invoke(cancelPiamMessage: CancelPiamMessage) {
        Plog.trace("InAppMessaging", "Cancel message received")
        dispatcher.piamController.piamMessageStore.removeMessage(cancelPiamMessage.messageId)
    }
}
