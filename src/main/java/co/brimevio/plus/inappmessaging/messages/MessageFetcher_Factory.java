/*
 * Factory that builds a new PiamMessageHub on each get call, taking the post office and the
 * PiamMessageHandler from their providers at that moment.
 */
package co.brimevio.plus.inappmessaging.messages;

import co.brimevio.plus.inappmessaging.PiamMessageHandler;
import co.brimevio.plus.messaging.PostOffice;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory created by Dagger
 */
public final class MessageFetcher_Factory implements Factory<PiamMessageHub> {
    public final Provider<PostOffice> postOfficeProvider;
    public final Provider<PiamMessageHandler> inAppHandlerProvider;

    public MessageFetcher_Factory(Provider<PostOffice> postOfficeProvider, Provider<PiamMessageHandler> inAppHandlerProvider) {
        this.postOfficeProvider = postOfficeProvider;
        this.inAppHandlerProvider = inAppHandlerProvider;
    }

    @Override
    public PiamMessageHub get() {
        // Nothing is cached here. Each hub gets whatever instances the providers return on that
        // call.
        return new PiamMessageHub(
                postOfficeProvider.get(),
                inAppHandlerProvider.get()
        );
    }
}
