/*
 * Builds a PiamMessageStore from the application context and the moshi instance, fetching both
 * from their providers at each get(). The component wraps it in DoubleCheck.provider, so one store
 * is shared by the handler, selector, interaction managers and debug commands.
 */
package co.brimevio.plus.inappmessaging;

import android.content.Context;

import co.brimevio.plus.internal.BrimevioMoshi;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory created by Dagger
 */
public final class MessageStoreFactory implements Factory<PiamMessageStore> {
    public final Provider<Context> contextProvider;
    public final Provider<BrimevioMoshi> moshiProvider;

    public MessageStoreFactory(Provider<Context> contextProvider, Provider<BrimevioMoshi> moshiProvider) {
        this.contextProvider = contextProvider;
        this.moshiProvider = moshiProvider;
    }

    @Override
    public PiamMessageStore get() {
        return new PiamMessageStore(
                contextProvider.get(),
                moshiProvider.get()
        );
    }
}
