/*
 * Builds a PiamMessageSelector from the analytics, programmatic and foreground triggers plus the
 * message store and settings, taking each from its provider when get() runs. In the component
 * every one of these providers is memoized. The analytics trigger provider is created inline
 * there, so this selector is its only consumer.
 */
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
    public final Provider<AnalyticsEventTrigger> analyticsEventTriggerProvider;
    public final Provider<PiamMessageStore> messageStoreProvider;
    public final Provider<ProgrammaticEventTrigger> programmaticEventTriggerProvider;
    public final Provider<PiamSettings> piamSettingsProvider;
    public final Provider<ForegroundTrigger> foregroundTriggerProvider;

    /**
     * Providers are stored without being called. Each parameter has a distinct Provider type, so
     * passing them in the wrong order fails to compile rather than mixing up dependencies.
     */
    public TriggerManagerFactory(Provider<AnalyticsEventTrigger> analyticsEventTriggerProvider, Provider<PiamMessageStore> messageStoreProvider, Provider<ProgrammaticEventTrigger> programmaticEventTriggerProvider, Provider<PiamSettings> piamSettingsProvider, Provider<ForegroundTrigger> foregroundTriggerProvider) {
        this.analyticsEventTriggerProvider = analyticsEventTriggerProvider;
        this.messageStoreProvider = messageStoreProvider;
        this.programmaticEventTriggerProvider = programmaticEventTriggerProvider;
        this.piamSettingsProvider = piamSettingsProvider;
        this.foregroundTriggerProvider = foregroundTriggerProvider;
    }

    @Override
    public PiamMessageSelector get() {
        return new PiamMessageSelector(
                analyticsEventTriggerProvider.get(),
                messageStoreProvider.get(),
                programmaticEventTriggerProvider.get(),
                piamSettingsProvider.get(),
                foregroundTriggerProvider.get()
        );
    }
}
