package co.brimevio.plus.fcm

import co.brimevio.plus.messaging.PostOffice
import javax.inject.Inject

class FcmHandlerImpl @Inject constructor(
        private val postOffice: PostOffice,
        private val fcmTokenStore: FcmTokenStore
) : FcmHandler {
    override fun onNewToken(token: String) {
        fcmTokenStore.updateToken(token)
    }

    /**
     * Each entry whose key is a message type is a Brimevio message: its value is the JSON.
     */
    override fun onMessageReceived(data: Map<String, String>) {
        // Keys that are not integers are skipped. {"72": json, "x": ...} delivers one message, of
        // type 72.
        data.forEach { (key, json) -> key.toIntOrNull()?.let { postOffice.receiveMessage(it, json) } }
    }
}
