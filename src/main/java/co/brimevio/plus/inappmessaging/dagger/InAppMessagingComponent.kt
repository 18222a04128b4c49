/*
 * Declares the Dagger graph for in-app messaging, built on top of the core and analytics
 * components it depends on. Its provision methods give callers the messaging entry point, message
 * selection, the message hub, the handler, the lifecycle observer, debug commands and the Moshi
 * wrapper. Its inject methods fill the fields of the display views and the display fragment.
 */
package co.brimevio.plus.inappmessaging.dagger

import android.content.Context
import co.brimevio.plus.analytics.dagger.AnalyticsSubComponent
import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.inappmessaging.InAppDebugCommands
import co.brimevio.plus.inappmessaging.PiamMessageHandler
import co.brimevio.plus.inappmessaging.PiamMessageSelector
import co.brimevio.plus.inappmessaging.BrimevioInAppMessaging
import co.brimevio.plus.inappmessaging.display.BannerView
import co.brimevio.plus.inappmessaging.display.DisplayFragment
import co.brimevio.plus.inappmessaging.display.FullScreenHtmlView
import co.brimevio.plus.inappmessaging.display.ModalView
import co.brimevio.plus.inappmessaging.messages.PiamMessageHub
import co.brimevio.plus.inappmessaging.observers.ActivityLifecycleObserver
import co.brimevio.plus.internal.BrimevioComponent
import co.brimevio.plus.internal.BrimevioMoshi
import dagger.Component

@Component(dependencies = [CoreComponent::class, AnalyticsSubComponent::class], modules = [InAppMessagingModule::class])
interface InAppMessagingComponent : BrimevioComponent {
    fun getInAppMessaging(): BrimevioInAppMessaging
    fun getMessageSelector(): PiamMessageSelector
    fun getMessageSource(): PiamMessageHub
    fun getContext(): Context
    fun getInAppMessagingController(): PiamMessageHandler
    fun getObservers(): ActivityLifecycleObserver

    fun inject(dialog: ModalView)
    fun inject(view: BannerView)
    fun inject(view: FullScreenHtmlView)
    fun inject(fragment: DisplayFragment)
    fun getDebugCommands(): InAppDebugCommands
    fun getBrimevioMoshi(): BrimevioMoshi
}
