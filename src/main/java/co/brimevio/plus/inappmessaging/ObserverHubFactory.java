/*
 * Builds a PiamViewBuilder around the activity lifecycle observer. The component memoizes both
 * this factory and the observer provider, so the view builder and getObservers() see the same
 * observer.
 */
package co.brimevio.plus.inappmessaging;

import co.brimevio.plus.inappmessaging.observers.ActivityLifecycleObserver;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory created by Dagger
 */
public final class ObserverHubFactory implements Factory<PiamViewBuilder> {
    public final Provider<ActivityLifecycleObserver> observerProvider;

    public ObserverHubFactory(Provider<ActivityLifecycleObserver> observerProvider) {
        this.observerProvider = observerProvider;
    }

    @Override
    public PiamViewBuilder get() {
        return new PiamViewBuilder(
                observerProvider.get()
        );
    }
}
