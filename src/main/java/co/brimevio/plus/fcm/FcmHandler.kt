package co.brimevio.plus.fcm

/**
 * The app's Firebase messaging service hands its FCM events to this handler.
 */
interface FcmHandler {
    /**
     * Receives every new registration token.
     */
    fun onNewToken(token: String)
    fun onMessageReceived(data: Map<String, String>)
}
