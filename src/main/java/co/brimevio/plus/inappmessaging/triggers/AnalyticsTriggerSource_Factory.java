/*
 * Factory that builds a new AnalyticsEventTrigger on each get call and hands it the
 * AnalyticsConnector that its provider returns.
 */
package co.brimevio.plus.inappmessaging.triggers;

import co.brimevio.plus.analytics.AnalyticsConnector;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory created by Dagger
 */
public final class AnalyticsTriggerSource_Factory implements Factory<AnalyticsEventTrigger> {
    public final Provider<AnalyticsConnector> analyticsConnectorProvider;

    public AnalyticsTriggerSource_Factory(Provider<AnalyticsConnector> analyticsConnectorProvider) {
        this.analyticsConnectorProvider = analyticsConnectorProvider;
    }

    @Override
    public AnalyticsEventTrigger get() {
        // Two get calls give two triggers. They share one connector only if the provider returns
        // the same instance.
        return new AnalyticsEventTrigger(
                analyticsConnectorProvider.get()
        );
    }
}
