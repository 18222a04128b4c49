/*
 * Receives analytics events. AnalyticsConnector calls only the Event overload.
 */
package co.brimevio.plus.analytics

import co.brimevio.plus.analytics.event.Event

interface AnalyticsConnectorListener {
    fun onEventTriggered(event: Event)
    fun onEventTriggered(event: String)
}
