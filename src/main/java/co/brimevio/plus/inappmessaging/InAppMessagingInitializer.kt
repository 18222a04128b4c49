/*
 * Sets up in-app messaging in two phases. preInitialize takes the core and analytics components
 * from BrimevioInternals and builds the Dagger component. It then registers that component, the
 * public API, the debug commands and the activity lifecycle observers. postInitialize uses the
 * same component to attach message parsers and handlers and to start showing selected messages.
 * preInitialize must run first, because postInitialize reads the lateinit component it sets.
 */
package co.brimevio.plus.inappmessaging

import android.app.Application
import android.content.Context
import co.brimevio.plus.analytics.dagger.AnalyticsSubComponent
import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.inappmessaging.dagger.DaggerInAppMessagingComponent
import co.brimevio.plus.inappmessaging.dagger.InAppMessagingComponent
import co.brimevio.plus.inappmessaging.messages.CancelMessageHandler
import co.brimevio.plus.inappmessaging.messages.FailedMessageLogger
import co.brimevio.plus.inappmessaging.messages.PiamMessageHandler
import co.brimevio.plus.inappmessaging.messages.downstream.CancelPiamMessage
import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.internal.ComponentNotAvailableException
import co.brimevio.plus.internal.BrimevioComponentInitializer
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.rx.justDo
import io.reactivex.Completable

class InAppMessagingInitializer : BrimevioComponentInitializer() {
    lateinit var inAppMessagingComponent: InAppMessagingComponent

    override fun preInitialize(context: Context) {
        Plog.trace("Initialization", "Initializing Brimevio InAppMessaging component")

        // Both components must already be registered by their own initializers; if either is
        // absent, setup stops with ComponentNotAvailableException.
        val coreComponent = BrimevioInternals.getComponent(CoreComponent::class.java)
                ?: throw ComponentNotAvailableException("core")
        val analyticsSubComponent = BrimevioInternals.getComponent(AnalyticsSubComponent::class.java)
                ?: throw ComponentNotAvailableException("analytics_sub")

        inAppMessagingComponent = DaggerInAppMessagingComponent.builder()
                .coreComponent(coreComponent)
                .analyticsSubComponent(analyticsSubComponent)
                .build()
        // Adds this module's JSON config to the shared Moshi instance before any message is
        // parsed.
        inAppMessagingComponent.getBrimevioMoshi().enhance(
                InAppMessagingMoshiConfig
        )
        BrimevioInternals.registerComponent("inappmessaging", InAppMessagingComponent::class.java,
                inAppMessagingComponent)
        BrimevioInternals.registerApi("inappmessaging", BrimevioInAppMessaging::class.java,
                inAppMessagingComponent.getInAppMessaging())
        BrimevioInternals.registerDebugCommands(inAppMessagingComponent.getDebugCommands())
        (inAppMessagingComponent.getContext().applicationContext as Application)
                .registerActivityLifecycleCallbacks(inAppMessagingComponent.getObservers())
    }

    override fun postInitialize(context: Context): Completable {
        // Setup the message handlers
        inAppMessagingComponent.getMessageSource().apply {
            // Cancel messages get their own parser and handler, using the message source itself as
            // the dispatcher.
            postOffice.mailBox(CancelPiamMessage.Parser(), CancelMessageHandler(dispatcher = this))
            // FailedMessageLogger is passed alongside the handler, and both share the message
            // source as dispatcher.
            postOffice.mailBox(PiamMessage.PiamMessageParser(40), PiamMessageHandler(dispatcher = this),
                    FailedMessageLogger(dispatcher = this))
        }

        // Listen to the message stream and build each message
        inAppMessagingComponent.getMessageSelector().observeMessages().justDo("InAppMessaging") {
            Plog.trace("InAppMessaging", "Builder try to show piam", "event" to it.displayCondition.event)
            // Each message the selector emits goes to the controller's builder to be shown.
            inAppMessagingComponent.getInAppMessagingController().piamBuilder.showMessage(it)
        }

        // Completes at once, without waiting for any message.
        return Completable.complete()
    }
}
