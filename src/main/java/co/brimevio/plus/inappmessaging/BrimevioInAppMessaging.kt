/*
 * Exposes the in-app messaging controls to host code. The listener, default layout and enabled
 * flag are written into the injected PiamSettings. Raw JSON messages go either straight to the
 * view builder or through the message handler. Event names are pushed into the programmatic
 * trigger's relay, and the shown message is dismissed through uiThread. The class keeps no state
 * of its own, so each setter only writes to PiamSettings and each getter reads from it.
 */
package co.brimevio.plus.inappmessaging

import android.util.Log
import android.view.View
import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessageJsonAdapter
import co.brimevio.plus.inappmessaging.triggers.ProgrammaticEventTrigger
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.internal.BrimevioServiceApi
import co.brimevio.plus.internal.uiThread
import javax.inject.Inject

class BrimevioInAppMessaging @Inject constructor(
    private val piamSettings: PiamSettings,
    private val piamBuilder: PiamViewBuilder,
    private val piamController: PiamMessageHandler,
    private val moshi: BrimevioMoshi,
    private val programmaticEventsTrigger: ProgrammaticEventTrigger
) : BrimevioServiceApi {
    /**
     * Wraps up to five lambdas into one listener object; any lambda left out defaults to a no-op,
     * so a caller can handle only the events it needs. The object is then stored through the other
     * overload.
     */
    fun setInAppMessagingListener(
        onReceive: (InAppMessage) -> Unit = {},
        onClick: (InAppMessage) -> Unit = {},
        onTrigger: (InAppMessage) -> Unit = {},
        onDismiss: (InAppMessage) -> Unit = {},
        onButtonClick: (InAppMessage, Int) -> Unit = { _, _ -> }
    ) {
        setInAppMessagingListener(
            object : BrimevioInAppMessagingListener {
                // The button id is passed to the lambda unchanged.
                override fun onInAppMessageButtonClicked(inAppMessage: InAppMessage, buttonId: Int) {
                    onButtonClick(inAppMessage, buttonId)
                }

                override fun onInAppMessageClicked(inAppMessage: InAppMessage) {
                    onClick(inAppMessage)
                }

                override fun onInAppMessageDismissed(inAppMessage: InAppMessage) {
                    onDismiss(inAppMessage)
                }

                override fun onInAppMessageReceived(inAppMessage: InAppMessage) {
                    onReceive(inAppMessage)
                }

                override fun onInAppMessageTriggered(inAppMessage: InAppMessage) {
                    onTrigger(inAppMessage)
                }
            }
        )
    }

    /**
     * Settings hold a single listener, so each call replaces the one stored before.
     */
    fun setInAppMessagingListener(listener: BrimevioInAppMessagingListener) {
        piamSettings.listener = listener
    }

    /**
     * The view is stored as given, null included; unlike the Int overload, there is no fallback
     * value.
     */
    fun setDefaultLayout(view: View?) {
        piamSettings.view = view
    }

    fun setDefaultLayout(layout: Int?) {
        // A null layout resets the stored value to 0
        piamSettings.defaultLayoutResource = layout ?: 0
    }

    /**
     * Enable Brimevio InAppMessaging feature.
     */
    fun enableInAppMessaging() {
        piamSettings.piamEnabled = true
    }

    /**
     * Disable Brimevio InAppMessaging feature
     */
    fun disableInAppMessaging() {
        piamSettings.piamEnabled = false
    }

    /**
     * Check if Brimevio InAppMessaging feature is enabled or disabled
     * @return true if is enabled and false otherwise
     */
    fun isInAppMessagingEnabled(): Boolean {
        return piamSettings.piamEnabled
    }

    /**
     * Each call builds a fresh adapter on the shared Moshi instance. With instant set, the parsed
     * message goes straight to the builder held by piamController and skips handleReceived;
     * otherwise it takes the same path as a received message. A null parse result is silently
     * ignored. Any Exception, including malformed JSON, is caught and only logged as a warning, so
     * a bad string is not rethrown to the caller.
     */
    fun testInAppMessage(rawMessage: String, instant: Boolean = false) {
        try {
            val message = PiamMessageJsonAdapter(moshi.moshi).fromJson(rawMessage)
            if (message != null) {
                if (instant) {
                    piamController.piamBuilder.showMessage(message)
                } else {
                    piamController.handleReceived(message)
                }
            }
        } catch (e: Exception) {
            Log.w("Brimevio", "Failed to parse message to display InApp")
        }
    }

    /**
     * The name is handed to the relay as given; empty or unknown names are not checked here.
     */
    fun triggerEvent(eventName : String) {
        programmaticEventsTrigger.programmaticEventsRelay.accept(eventName)
    }

    /**
     * Dismissal is wrapped in ViewDismissAction and handed to uiThread rather than run directly on
     * the caller's thread.
     */
    fun dismissShownInApp() {
        uiThread(ViewDismissAction(piamBuilder))
    }
}
