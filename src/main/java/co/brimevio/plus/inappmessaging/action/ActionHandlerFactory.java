/*
 * Builds ActionDependencies from the moshi instance and the application context, resolving both
 * when get() runs. The component memoizes it, so every ModalView and BannerView injection receives
 * the same ActionDependencies instance.
 */
package co.brimevio.plus.inappmessaging.action;

import android.content.Context;

import co.brimevio.plus.internal.BrimevioMoshi;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory created by Dagger
 */
public final class ActionHandlerFactory implements Factory<ActionDependencies> {
    public final Provider<BrimevioMoshi> moshiProvider;
    public final Provider<Context> contextProvider;

    public ActionHandlerFactory(Provider<BrimevioMoshi> moshiProvider, Provider<Context> contextProvider) {
        this.moshiProvider = moshiProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public ActionDependencies get() {
        return new ActionDependencies(
                moshiProvider.get(),
                contextProvider.get()
        );
    }
}
