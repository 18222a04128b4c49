/*
 * Factory that returns a new ActivityLifecycleObserver on every get call. It has no dependencies,
 * so InstanceHolder keeps one shared factory.
 */
package co.brimevio.plus.inappmessaging.observers;

import dagger.internal.Factory;

/**
 * Factory created by Dagger
 */
public final class ObserverModule_ProvideActivityLifecycleObserverFactory implements Factory<ActivityLifecycleObserver> {
    @Override
    public ActivityLifecycleObserver get() {
        return new ActivityLifecycleObserver();
    }

    public static final class InstanceHolder {
        /**
         * Created when InstanceHolder is first used, through JVM class initialization.
         */
        public static final ObserverModule_ProvideActivityLifecycleObserverFactory instance = new ObserverModule_ProvideActivityLifecycleObserverFactory();
    }
}
