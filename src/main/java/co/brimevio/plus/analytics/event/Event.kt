/*
 * Analytics event, identified only by its name and passed to connector listeners.
 */
package co.brimevio.plus.analytics.event

class Event(val name: String)
