/*
 * Logs an error for a failed in-app message, with the given string map attached under the key
 * error.
 */
package co.brimevio.plus.inappmessaging.messages

import co.brimevio.plus.utils.log.Plog

class FailedMessageLogger (private val dispatcher: PiamMessageHub)
    : Function1<Map<String, String>, Unit> {

    override fun invoke(map: Map<String, String>) {
        Plog.error("InAppMessaging","Failed to handle in app message","error" to map)
    }

}
