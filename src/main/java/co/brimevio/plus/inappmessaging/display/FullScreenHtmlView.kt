/*
 * Shows an HTML in-app message in a full-screen popup window over an activity and tracks whether
 * it is dismissed. show notifies the listener and then, inside uiThread, fills the popup with the
 * WebView from createView. It also sizes and places the popup with createWindowParams and attaches
 * a close handler. dismissed stays true until the popup is shown, and becomes true again when the
 * close view is tapped or dismiss is called.
 */
package co.brimevio.plus.inappmessaging.display

import android.app.Activity
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.WindowManager
import android.webkit.WebView
import android.widget.PopupWindow
import androidx.core.widget.PopupWindowCompat
import co.brimevio.plus.inappmessaging.PiamException
import co.brimevio.plus.inappmessaging.R
import co.brimevio.plus.inappmessaging.dagger.InAppMessagingComponent
import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.inappmessaging.messages.downstream.PiamType
import co.brimevio.plus.internal.ComponentNotAvailableException
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.internal.uiThread
import co.brimevio.plus.utils.log.Plog
import java.nio.charset.Charset

class FullScreenHtmlView(private val message: PiamMessage) : DismissableView() {
    /**
     * Starts true, so isDismissed reports true until show has displayed the popup.
     */
    var dismissed = true

    init {
        BrimevioInternals.getComponent(InAppMessagingComponent::class.java)
                ?.inject(this)
                ?: throw ComponentNotAvailableException("inappmessaging")
    }

    override fun isDismissed() = dismissed

    override fun show(activity: Activity?) {
        if (activity == null) {
            Plog.warn("InAppMessaging", "Not showing Piam since activity is null")
            return
        }
        // The listener hears about the display before the popup is built and shown in the uiThread
        // block.
        listener.onDisplayed(message)
        uiThread {
            val window = popupWindow
            PopupWindowCompat.setWindowLayoutType(window, WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG)
            window.contentView = createView()
            window.width = createWindowParams().width
            window.height = createWindowParams().height
            window.isTouchable = true
            window.showAtLocation(
                    activity.window.decorView.rootView,
                    createWindowParams().gravity,
                    0,
                    0
            )
            dismissed = false
            // Tapping the view tagged piam_close, if the layout has one, notifies onClosed,
            // dismisses the window and marks this view dismissed, in that order.
            window.contentView.findViewWithTag<View?>("piam_close")
                    ?.setOnClickListener { dismissOnClose(this, window, it) }
        }
    }

    override fun createView(): View {
        val view: View = View.inflate(context, R.layout.piam_fullscreen_html, null)

        message.html?.let {
            val data = it.toByteArray(Charset.forName("UTF-8"))
            // The markup goes to loadData as Base64 so that characters such as '#' or '%' are not
            // read as URL syntax; with a null html the WebView is left empty.
            val base64 = Base64.encodeToString(data, Base64.NO_WRAP)
            view.findViewById<WebView?>(R.id.piam_container)?.apply {
                loadData(base64, "text/html; charset=utf-8", "base64")
            } ?: throw PiamException("piam_container doesn't exist")
        }

        return view
    }

    override fun createWindowParams(): DisplayParams {
        return DisplayParams(PiamType.FULL_SCREEN_HTML, MATCH_PARENT, MATCH_PARENT, Gravity.CENTER)
    }

    override fun getMessage(): PiamMessage = message

    private fun dismissOnClose(fullScreen: FullScreenHtmlView, window: PopupWindow, v: View) {
        fullScreen.listener.onClosed(fullScreen.message)
        window.dismiss()
        fullScreen.dismissed = true
    }
}
