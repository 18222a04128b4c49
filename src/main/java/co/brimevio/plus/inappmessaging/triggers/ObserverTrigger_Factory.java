/*
 * Factory that builds a new ForegroundTrigger on each get call from the BrimevioLifecycle that its
 * provider returns.
 */
package co.brimevio.plus.inappmessaging.triggers;

import co.brimevio.plus.BrimevioLifecycle;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory created by Dagger
 */
public final class ObserverTrigger_Factory implements Factory<ForegroundTrigger> {
    public final Provider<BrimevioLifecycle> brimevioLifecycleProvider;

    public ObserverTrigger_Factory(Provider<BrimevioLifecycle> brimevioLifecycleProvider) {
        this.brimevioLifecycleProvider = brimevioLifecycleProvider;
    }

    @Override
    public ForegroundTrigger get() {
        // No trigger is cached, so every get call makes a new one.
        return new ForegroundTrigger(
                brimevioLifecycleProvider.get()
        );
    }
}
