package co.brimevio.plus.analytics

import co.brimevio.plus.analytics.event.Event
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Joins the analytics side to the modules that react to its events.
 */
class AnalyticsConnector {
    /**
     * Copy-on-write lets a listener be added while an event is being dispatched; that dispatch
     * works on a snapshot.
     */
    private val listeners = CopyOnWriteArrayList<AnalyticsConnectorListener>()

    /**
     * Duplicates are kept, so a listener added twice is called twice per event.
     */
    fun registerAnalyticsConnectorListener(listener: AnalyticsConnectorListener) {
        listeners.add(listener)
    }

    /**
     * Called by the analytics side for each event it records.
     */
    fun onEventTriggered(event: Event) = listeners.forEach { it.onEventTriggered(event) }
}
