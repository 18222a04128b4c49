/*
 * Forwards each received in-app message unchanged to the hub's controller, whose handleReceived
 * call does the processing.
 */
package co.brimevio.plus.inappmessaging.messages

import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage

class PiamMessageHandler (
        private val dispatcher: PiamMessageHub) : Function1<PiamMessage, Unit> {
    override fun invoke(message: PiamMessage) {
        dispatcher.piamController.handleReceived(message)
    }
}
