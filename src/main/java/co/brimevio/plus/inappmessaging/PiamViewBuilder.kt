/*
 * Builds the display fragment that matches a message's type and shows it, recording it both here
 * and on the lifecycle observer.
 */
package co.brimevio.plus.inappmessaging

import co.brimevio.plus.inappmessaging.display.BannerView
import co.brimevio.plus.inappmessaging.display.DisplayFragment
import co.brimevio.plus.inappmessaging.display.FullScreenHtmlView
import co.brimevio.plus.inappmessaging.display.ModalView
import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.inappmessaging.messages.downstream.PiamType
import co.brimevio.plus.inappmessaging.observers.ActivityLifecycleObserver
import javax.inject.Inject

class PiamViewBuilder @Inject constructor(
        val piamDisplayManager: ActivityLifecycleObserver
) {
    var currentView: DisplayFragment? = null

    fun showMessage(message: PiamMessage) {
        // Used as an expression, this when must be exhaustive, so the listed types cover every
        // PiamType.
        val displayer = when (message.type) {
            PiamType.TOP_BANNER, PiamType.BOTTOM_BANNER -> BannerView(message)
            PiamType.CENTER_MODAL, PiamType.FULL_SCREEN_MODAL -> ModalView(message)
            PiamType.FULL_SCREEN_HTML -> FullScreenHtmlView(message)
        }
        currentView = displayer
        piamDisplayManager.displayer = displayer
        // The fragment is shown now only if an activity is current. Otherwise it is only handed to
        // the observer.
        piamDisplayManager.currentActivity?.let { displayer.show(it) }
    }
}
