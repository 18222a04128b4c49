/*
 * Builds a PiamInteractionManager from a post office, the settings and the message store,
 * resolving all three on every get(). The component passes it unwrapped into
 * InAppMessageHandlerFactory, so the manager is not memoized here. Because the handler is
 * memoized, this get() runs only once for it.
 */
package co.brimevio.plus.inappmessaging;

import co.brimevio.plus.messaging.PostOffice;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory created by Dagger
 */
public final class MessageSenderFactory implements Factory<PiamInteractionManager> {
    public final Provider<PostOffice> postOfficeProvider;
    public final Provider<PiamSettings> piamSettingsProvider;
    public final Provider<PiamMessageStore> messageStoreProvider;

    public MessageSenderFactory(Provider<PostOffice> postOfficeProvider, Provider<PiamSettings> piamSettingsProvider, Provider<PiamMessageStore> messageStoreProvider) {
        this.postOfficeProvider = postOfficeProvider;
        this.piamSettingsProvider = piamSettingsProvider;
        this.messageStoreProvider = messageStoreProvider;
    }

    @Override
    public PiamInteractionManager get() {
        return new PiamInteractionManager(
                postOfficeProvider.get(),
                piamSettingsProvider.get(),
                messageStoreProvider.get()
        );
    }
}
