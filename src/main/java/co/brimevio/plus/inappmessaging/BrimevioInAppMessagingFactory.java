package co.brimevio.plus.inappmessaging;

import co.brimevio.plus.inappmessaging.triggers.ProgrammaticEventTrigger;
import co.brimevio.plus.internal.BrimevioMoshi;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory created by Dagger
 */
public final class BrimevioInAppMessagingFactory implements Factory<BrimevioInAppMessaging> {
    public final Provider<PiamSettings> messageStorageProvider;
    public final Provider<PiamViewBuilder> observerHubProvider;
    public final Provider<PiamMessageHandler> inAppHandlerProvider;
    public final Provider<BrimevioMoshi> moshiProvider;
    public final Provider<ProgrammaticEventTrigger> triggerFilterProvider;

    public BrimevioInAppMessagingFactory(Provider<PiamSettings> messageStorageProvider, Provider<PiamViewBuilder> observerHubProvider, Provider<PiamMessageHandler> inAppHandlerProvider, Provider<BrimevioMoshi> moshiProvider, Provider<ProgrammaticEventTrigger> triggerFilterProvider) {
        this.messageStorageProvider = messageStorageProvider;
        this.observerHubProvider = observerHubProvider;
        this.inAppHandlerProvider = inAppHandlerProvider;
        this.moshiProvider = moshiProvider;
        this.triggerFilterProvider = triggerFilterProvider;
    }

    @Override
    public BrimevioInAppMessaging get() {
        // Argument order must match the BrimevioInAppMessaging constructor; the settings, view
        // builder, handler and trigger are scoped, so this instance shares them with the rest of
        // the component.
        return new BrimevioInAppMessaging(
                messageStorageProvider.get(),
                observerHubProvider.get(),
                inAppHandlerProvider.get(),
                moshiProvider.get(),
                triggerFilterProvider.get()
        );
    }
}
