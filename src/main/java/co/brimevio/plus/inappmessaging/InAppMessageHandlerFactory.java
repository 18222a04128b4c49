package co.brimevio.plus.inappmessaging;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory created by Dagger
 */
public final class InAppMessageHandlerFactory implements Factory<PiamMessageHandler> {

    public final Provider<PiamViewBuilder> hubProvider;
    public final Provider<PiamMessageStore> messageStoreProvider;
    public final Provider<PiamInteractionManager> messageSenderProvider;

    public InAppMessageHandlerFactory(Provider<PiamViewBuilder> hubProvider, Provider<PiamMessageStore> messageStoreProvider, Provider<PiamInteractionManager> messageSenderProvider) {
        this.hubProvider = hubProvider;
        this.messageStoreProvider = messageStoreProvider;
        this.messageSenderProvider = messageSenderProvider;
    }

    @Override
    public PiamMessageHandler get() {
        // Argument order must match the PiamMessageHandler constructor; the sender provider here
        // is unscoped, so each handler built gets its own PiamInteractionManager.
        return new PiamMessageHandler(
                hubProvider.get(),
                messageStoreProvider.get(),
                messageSenderProvider.get()
        );
    }
}
