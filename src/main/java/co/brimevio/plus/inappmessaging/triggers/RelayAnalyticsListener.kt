package co.brimevio.plus.inappmessaging.triggers

import co.brimevio.plus.analytics.AnalyticsConnectorListener
import co.brimevio.plus.analytics.event.Event
import co.brimevio.plus.utils.rx.BehaviorRelay

/**
 * A basic analytics listener that will send any analytic events to the observer of the [emitter]
 */
class RelayAnalyticsListener(
    private val emitter: BehaviorRelay<String>
) : AnalyticsConnectorListener {

    /**
     * Both overloads push only the event name, so triggers match typed events and string events
     * the same way.
     */
    override fun onEventTriggered(event: Event) = emitter.accept(event.name)

    override fun onEventTriggered(event: String) = emitter.accept(event)
}
