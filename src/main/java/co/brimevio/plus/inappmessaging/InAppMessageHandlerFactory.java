package co.brimevio.plus.inappmessaging;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory created by Dagger
 */
public final class InAppMessageHandlerFactory implements Factory<PiamMessageHandler> {

    public final Provider<PiamViewBuilder> viewBuilderProvider;
    public final Provider<PiamMessageStore> messageStoreProvider;
    public final Provider<PiamInteractionManager> interactionManagerProvider;

    public InAppMessageHandlerFactory(Provider<PiamViewBuilder> viewBuilderProvider, Provider<PiamMessageStore> messageStoreProvider, Provider<PiamInteractionManager> interactionManagerProvider) {
        this.viewBuilderProvider = viewBuilderProvider;
        this.messageStoreProvider = messageStoreProvider;
        this.interactionManagerProvider = interactionManagerProvider;
    }

    @Override
    public PiamMessageHandler get() {
        // Argument order must match the PiamMessageHandler constructor; the interaction manager
        // provider here is unscoped, so each handler built gets its own PiamInteractionManager.
        return new PiamMessageHandler(
                viewBuilderProvider.get(),
                messageStoreProvider.get(),
                interactionManagerProvider.get()
        );
    }
}
