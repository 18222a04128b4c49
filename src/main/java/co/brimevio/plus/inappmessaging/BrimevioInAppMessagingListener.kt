package co.brimevio.plus.inappmessaging

/**
 * The app's callbacks for in-app messages; they run on the UI thread.
 */
interface BrimevioInAppMessagingListener {
    /**
     * DisplayFragment posts click notifiers to the main looper through uiThread.
     */
    fun onInAppMessageReceived(inAppMessage: InAppMessage)
    fun onInAppMessageTriggered(inAppMessage: InAppMessage)
    fun onInAppMessageClicked(inAppMessage: InAppMessage)
    fun onInAppMessageDismissed(inAppMessage: InAppMessage)
    fun onInAppMessageButtonClicked(inAppMessage: InAppMessage, buttonId: Int)
}
