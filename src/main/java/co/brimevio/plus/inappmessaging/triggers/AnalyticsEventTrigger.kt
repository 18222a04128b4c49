/*
 * Turns each analytics event that the connector reports into its name on one shared stream. A
 * listener pushes names into the relay, and the published flowable passes them on to every
 * subscriber.
 */
package co.brimevio.plus.inappmessaging.triggers

import co.brimevio.plus.analytics.AnalyticsConnector
import co.brimevio.plus.utils.rx.BehaviorRelay
import io.reactivex.BackpressureStrategy
import io.reactivex.flowables.ConnectableFlowable
import javax.inject.Inject

/**
 * A trigger that emits every time an analytics event is raised
 */
class AnalyticsEventTrigger @Inject constructor(
    analyticsConnector: AnalyticsConnector
) {
    val events: ConnectableFlowable<String>

    init {
        val relay: BehaviorRelay<String> = BehaviorRelay.create<String>()
        events = relay.toFlowable(BackpressureStrategy.BUFFER).publish()

        analyticsConnector.registerAnalyticsConnectorListener(RelayAnalyticsListener(relay))
        // Connecting here starts the shared stream without waiting for a subscriber.
        events.connect()
    }
}
