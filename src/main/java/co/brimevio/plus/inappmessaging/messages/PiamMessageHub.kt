/*
 * Injected holder that gives the message handlers shared access to the post office and controller.
 */
package co.brimevio.plus.inappmessaging.messages

import co.brimevio.plus.inappmessaging.PiamMessageHandler
import co.brimevio.plus.messaging.PostOffice

import javax.inject.Inject

class PiamMessageHub @Inject constructor (val postOffice: PostOffice, val piamController: PiamMessageHandler) {

}
