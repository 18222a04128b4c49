package co.brimevio.plus.inappmessaging;

import co.brimevio.plus.inappmessaging.triggers.AnalyticsEventTrigger;
import co.brimevio.plus.inappmessaging.triggers.ForegroundTrigger;
import co.brimevio.plus.inappmessaging.triggers.ProgrammaticEventTrigger;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory created by Dagger
 */
public final class TriggerManagerFactory implements Factory<PiamMessageSelector> {
    public final Provider<AnalyticsEventTrigger> triggerSourceProvider;
    public final Provider<PiamMessageStore> messageStoreProvider;
    public final Provider<ProgrammaticEventTrigger> triggerFilterProvider;
    public final Provider<PiamSettings> messageStorageProvider;
    public final Provider<ForegroundTrigger> triggerRegistryProvider;

    /**
     * All five providers are kept unresolved so their targets are created lazily, on the first
     * get(), not when the factory is built.
     */
    public TriggerManagerFactory(Provider<AnalyticsEventTrigger> triggerSourceProvider, Provider<PiamMessageStore> messageStoreProvider, Provider<ProgrammaticEventTrigger> triggerFilterProvider, Provider<PiamSettings> messageStorageProvider, Provider<ForegroundTrigger> triggerRegistryProvider) {
        this.triggerSourceProvider = triggerSourceProvider;
        this.messageStoreProvider = messageStoreProvider;
        this.triggerFilterProvider = triggerFilterProvider;
        this.messageStorageProvider = messageStorageProvider;
        this.triggerRegistryProvider = triggerRegistryProvider;
    }

    @Override
    public PiamMessageSelector get() {
        // Each call builds a new PiamMessageSelector; a single shared instance exists only because
        // the component wraps this factory in DoubleCheck.
        return new PiamMessageSelector(
                triggerSourceProvider.get(),
                messageStoreProvider.get(),
                triggerFilterProvider.get(),
                messageStorageProvider.get(),
                triggerRegistryProvider.get()
        );
    }
}
