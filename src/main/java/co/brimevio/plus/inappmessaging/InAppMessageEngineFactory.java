/*
 * Builds InAppDebugCommands from six providers, resolving each one when get() runs and passing the
 * results in the constructor's order. The component wraps it in DoubleCheck.provider, so the debug
 * commands are created once. They reuse the same memoized view builder, message store, handler,
 * observer and programmatic trigger that the component's other entries receive.
 */
package co.brimevio.plus.inappmessaging;

import co.brimevio.plus.inappmessaging.observers.ActivityLifecycleObserver;
import co.brimevio.plus.inappmessaging.triggers.ProgrammaticEventTrigger;
import co.brimevio.plus.internal.BrimevioMoshi;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory created by Dagger
 */
public final class InAppMessageEngineFactory implements Factory<InAppDebugCommands> {
    public final Provider<PiamViewBuilder> viewBuilderProvider;
    public final Provider<BrimevioMoshi> moshiProvider;
    public final Provider<PiamMessageStore> messageStoreProvider;
    public final Provider<PiamMessageHandler> inAppHandlerProvider;
    public final Provider<ActivityLifecycleObserver> observerProvider;
    public final Provider<ProgrammaticEventTrigger> programmaticEventTriggerProvider;

    /**
     * Only keeps the providers. None is called here, so constructing the factory never forces its
     * dependencies to be built.
     */
    public InAppMessageEngineFactory(Provider<PiamViewBuilder> viewBuilderProvider, Provider<BrimevioMoshi> moshiProvider, Provider<PiamMessageStore> messageStoreProvider, Provider<PiamMessageHandler> inAppHandlerProvider, Provider<ActivityLifecycleObserver> observerProvider, Provider<ProgrammaticEventTrigger> programmaticEventTriggerProvider) {
        this.viewBuilderProvider = viewBuilderProvider;
        this.moshiProvider = moshiProvider;
        this.messageStoreProvider = messageStoreProvider;
        this.inAppHandlerProvider = inAppHandlerProvider;
        this.observerProvider = observerProvider;
        this.programmaticEventTriggerProvider = programmaticEventTriggerProvider;
    }

    @Override
    public InAppDebugCommands get() {
        // In the component, the moshi provider is the only one of these six that is not memoized.
        // Its get() goes back to the core component each time.
        return new InAppDebugCommands(
                viewBuilderProvider.get(),
                moshiProvider.get(),
                messageStoreProvider.get(),
                inAppHandlerProvider.get(),
                observerProvider.get(),
                programmaticEventTriggerProvider.get()
        );
    }
}
