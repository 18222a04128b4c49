/*
 * Base class for an in-app message shown in an injected PopupWindow. Subclasses build the view and
 * window parameters, and the inner Listener reports what happens to the message. Displays and
 * dismissals go straight to the interaction manager. A click is first queued as a CLICKED action
 * message in the post office's outbox, and then the manager is notified on the main thread.
 */
package co.brimevio.plus.inappmessaging.display

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.PopupWindow
import co.brimevio.plus.inappmessaging.ButtonClickedNotifier
import co.brimevio.plus.inappmessaging.ClickNotifier
import co.brimevio.plus.inappmessaging.PiamInteractionManager
import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.inappmessaging.messages.upstream.InAppActionMessage
import co.brimevio.plus.internal.uiThread
import co.brimevio.plus.utils.log.Plog
import javax.inject.Inject

/**
 * One in-app message shown in a popup window on an activity.
 */
abstract class DisplayFragment {
    /**
     * All injected fields must be set before any member uses them; reading a lateinit field
     * earlier throws.
     */
    @Inject
    lateinit var context: Context
    @Inject
    lateinit var interactionManager: PiamInteractionManager
    @Inject
    lateinit var popupWindow: PopupWindow

    /**
     * The display's callbacks: what is shown, closed or clicked is counted and reported.
     */
    val listener = Listener()

    abstract fun show(activity: Activity?)
    abstract fun createView(): View
    abstract fun createWindowParams(): DisplayParams
    abstract fun getMessage(): PiamMessage

    open fun dismiss() = popupWindow.dismiss()

    fun isShowing() = popupWindow.isShowing

    /**
     * A popup that is not showing counts as dismissed, including one that was never shown.
     */
    open fun isDismissed() = !isShowing()

    inner class Listener {
        fun onDisplayed(message: PiamMessage) = interactionManager.onMessageTriggered(message)

        fun onClosed(message: PiamMessage) = interactionManager.onMessageDismissed(message)

        fun onClicked(message: PiamMessage) =
                reportClick(message, null, ClickNotifier(interactionManager, message))

        fun onButtonClicked(message: PiamMessage, index: Int) =
                reportClick(message, index, ButtonClickedNotifier(interactionManager, message, index))

        private fun reportClick(message: PiamMessage, buttonIndex: Int?, notifier: () -> Unit) {
            // A message with the id testMessage is neither queued nor notified when it is clicked.
            if (message.messageId == "testMessage") {
                Plog.trace("InAppMessaging", "Test message clicked. Ignoring data logging.")
                return
            }
            // buttonIndex is null for a click on the message body, and the button's index for a
            // button click.
            interactionManager.postOffice.sendMessage(InAppActionMessage(message.messageId,
                    InAppActionMessage.InAppResponseAction.CLICKED, buttonIndex))
            uiThread(notifier)
        }
    }
}
