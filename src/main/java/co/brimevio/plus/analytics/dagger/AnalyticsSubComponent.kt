/*
 * Registered component that hands modules the one shared AnalyticsConnector.
 */
package co.brimevio.plus.analytics.dagger

import co.brimevio.plus.analytics.AnalyticsConnector
import co.brimevio.plus.internal.BrimevioComponent

interface AnalyticsSubComponent : BrimevioComponent {
    fun analyticsConnector(): AnalyticsConnector
}
