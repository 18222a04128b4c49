/*
 * Builds a BrimevioInAppMessaging from five providers, calling each provider's get() once per
 * get() call and passing the results in constructor order. The factory keeps no instance of its
 * own. The component wraps it in DoubleCheck.provider, so only the first get() made through the
 * component runs this construction.
 */
package co.brimevio.plus.inappmessaging;

import co.brimevio.plus.inappmessaging.triggers.ProgrammaticEventTrigger;
import co.brimevio.plus.internal.BrimevioMoshi;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory created by Dagger
 */
public final class BrimevioInAppMessagingFactory implements Factory<BrimevioInAppMessaging> {
    public final Provider<PiamSettings> piamSettingsProvider;
    public final Provider<PiamViewBuilder> viewBuilderProvider;
    public final Provider<PiamMessageHandler> inAppHandlerProvider;
    public final Provider<BrimevioMoshi> moshiProvider;
    public final Provider<ProgrammaticEventTrigger> programmaticEventTriggerProvider;

    /**
     * Only stores the providers and calls none of them, so nothing upstream is built until get()
     * runs. The component passes them in the same order as the fields.
     */
    public BrimevioInAppMessagingFactory(Provider<PiamSettings> piamSettingsProvider, Provider<PiamViewBuilder> viewBuilderProvider, Provider<PiamMessageHandler> inAppHandlerProvider, Provider<BrimevioMoshi> moshiProvider, Provider<ProgrammaticEventTrigger> programmaticEventTriggerProvider) {
        this.piamSettingsProvider = piamSettingsProvider;
        this.viewBuilderProvider = viewBuilderProvider;
        this.inAppHandlerProvider = inAppHandlerProvider;
        this.moshiProvider = moshiProvider;
        this.programmaticEventTriggerProvider = programmaticEventTriggerProvider;
    }

    /**
     * Each call constructs a new BrimevioInAppMessaging. Sharing one instance is left to the
     * memoizing provider that wraps this factory.
     */
    @Override
    public BrimevioInAppMessaging get() {
        // Argument order must match the BrimevioInAppMessaging constructor; the settings, view
        // builder, handler and trigger are scoped, so this instance shares them with the rest of
        // the component.
        return new BrimevioInAppMessaging(
                piamSettingsProvider.get(),
                viewBuilderProvider.get(),
                inAppHandlerProvider.get(),
                moshiProvider.get(),
                programmaticEventTriggerProvider.get()
        );
    }
}
