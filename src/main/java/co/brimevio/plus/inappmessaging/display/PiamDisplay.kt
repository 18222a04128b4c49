/*
 * Shows a banner or modal in the popup. show downloads the message's image on the IO scheduler and
 * hands the decoded bitmap to setBannerImage. display then builds the view and shows the window on
 * the main thread. bindClicks finds views by tag: piam_close, piam_container, and btn_0, btn_1 and
 * so on.
 */
package co.brimevio.plus.inappmessaging.display

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.view.WindowManager
import androidx.core.widget.PopupWindowCompat
import co.brimevio.plus.inappmessaging.action.ActionDependencies
import co.brimevio.plus.inappmessaging.action.ActionContext
import co.brimevio.plus.inappmessaging.action.ActionExecutor
import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.internal.ioThread
import co.brimevio.plus.internal.uiThread
import co.brimevio.plus.utils.FileDownloader
import co.brimevio.plus.utils.log.Plog
import io.reactivex.Completable
import javax.inject.Inject

/**
 * A banner or modal: its image is downloaded before it shows, and its close button, the message
 * and its buttons answer clicks.
 */
abstract class PiamDisplay : DisplayFragment() {
    @Inject
    lateinit var fileDownloader: FileDownloader
    @Inject
    lateinit var actionDependencies: ActionDependencies

    /**
     * Called on the IO thread with the decoded image, before display runs. It does nothing unless
     * a subclass overrides it.
     */
    open fun setBannerImage(image: Bitmap) {}

    override fun show(activity: Activity?) {
        if (activity == null) {
            Plog.warn("InAppMessaging", "Not showing Piam since activity is null")
            return
        }
        // A message without an image URL is displayed at once, with no download.
        val imageUrl = getMessage().imageUrl ?: return display(activity)
        // A failed download shows the message without its image.
        Completable.fromAction {
            // decodeFile returns null for a file it cannot read, so setBannerImage is skipped and
            // the message is still displayed.
            BitmapFactory.decodeFile(fileDownloader.download(imageUrl).path)?.let { setBannerImage(it) }
        }
                .subscribeOn(ioThread())
                .doOnError { Plog.warn("InAppMessaging", "Failed to download piam image", it, "Url" to imageUrl) }
                .onErrorComplete()
                .subscribe { display(activity) }
    }

    /**
     * The popup and its views are touched only in this block posted to the main thread.
     * onDisplayed is reported before the window is shown.
     */
    private fun display(activity: Activity) = uiThread {
        val message = getMessage()
        listener.onDisplayed(message)
        val params = createWindowParams()
        val window = popupWindow
        PopupWindowCompat.setWindowLayoutType(window, WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG)
        window.contentView = createView().also { bindClicks(it, message) }
        window.width = params.width
        window.height = params.height
        window.isTouchable = true
        window.showAtLocation(activity.window.decorView.rootView, params.gravity, 0, 0)
    }

    private fun bindClicks(view: View, message: PiamMessage) {
        // Every click dismisses the popup. The close view reports a dismissal. The body and the
        // buttons run their action first and then report a click.
        view.findViewWithTag<View?>("piam_close")?.setOnClickListener {
            popupWindow.dismiss()
            listener.onClosed(message)
        }
        view.findViewWithTag<View?>("piam_container")?.setOnClickListener {
            runAction(message.action, message)
            listener.onClicked(message)
            popupWindow.dismiss()
        }
        message.buttons.forEachIndexed { index, button ->
            view.findViewWithTag<View?>("btn_$index")?.setOnClickListener {
                runAction(button.action, message)
                listener.onButtonClicked(message, index)
                popupWindow.dismiss()
            }
        }
    }

    private fun runAction(action: ActionExecutor, message: PiamMessage) =
            action.execute(ActionContext(message, context, actionDependencies.moshi))
}
