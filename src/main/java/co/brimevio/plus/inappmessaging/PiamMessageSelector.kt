/*
 * Turns trigger events into at most one message per event. Events from the foreground, analytics
 * and programmatic triggers are merged and moved to the io thread. Each event is then mapped in
 * order to a lookup over the stored messages. The lookup keeps messages whose condition matches
 * and picks the most recently received one. When piamEnabled is false, every lookup is empty.
 */
package co.brimevio.plus.inappmessaging

import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.inappmessaging.triggers.AnalyticsEventTrigger
import co.brimevio.plus.inappmessaging.triggers.ForegroundTrigger
import co.brimevio.plus.inappmessaging.triggers.ProgrammaticEventTrigger
import co.brimevio.plus.internal.ioThread
import co.brimevio.plus.utils.TimeUtils
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import java.util.Calendar
import java.util.Date
import javax.inject.Inject

class PiamMessageSelector @Inject constructor(
        val analyticsEventsTrigger: AnalyticsEventTrigger,
        val piamMessageStore: PiamMessageStore,
        val programmaticEventsTrigger: ProgrammaticEventTrigger,
        val piamSettings: PiamSettings,
        val foregroundEventTrigger: ForegroundTrigger
) {
    fun observeMessages(): Flowable<PiamMessage> {
        return Flowable.merge(
                foregroundEventTrigger.foregroundFlowable,
                analyticsEventsTrigger.events,
                programmaticEventsTrigger.programmaticEventsFlowable
        )
                .observeOn(ioThread())
                .concatMap { fetchForEvent(it) }
    }

    fun fetchForEvent(event: String): Flowable<PiamMessage> {
        return findMessageForEvent(event).toFlowable()
    }

    /**
     * A message matches only if all three checks pass: the event name is equal, now lies within
     * the optional start and end bounds, and the count and time-gap rule allows another display.
     */
    fun matchesCondition(event: String, message: PiamMessage): Boolean {
        return message.displayCondition.event == event &&
                message.displayCondition.run {
                    val now = Date()
                    when {
                        startTime != null && endTime != null -> {
                            startTime == now || startTime.before(now) && (endTime == now || endTime.after(now))
                        }
                        // Bounds are inclusive. A missing bound leaves that side open.
                        startTime != null -> startTime == now || startTime.before(now)
                        endTime != null -> endTime == now || endTime.after(now)
                        else -> true
                    }
                } &&
                message.displayCondition.run {
                    // A null count means no limit, and the time gap is not checked either.
                    // Otherwise impressionCount must be below count. If the message was shown
                    // before, lastDisplayTime plus timeGap minutes must not be after now. For
                    // example, with a last display at 10:00 and a timeGap of 30, the message is
                    // eligible again from 10:30.
                    count == null ||
                            count > message.impressionCount && ((message.lastDisplayTime == null) || Calendar.getInstance().run {
                        val date = Date()
                        time = message.lastDisplayTime!!
                        add(Calendar.MINUTE, timeGap)

                        time == date || time.before(date)
                    })
                }
    }

    fun findMessageForEvent(event: String): Maybe<PiamMessage> {
        return if (piamSettings.piamEnabled) {
            // getMessages folds any pending messages into the list before filtering.
            Observable.fromIterable(piamMessageStore.getMessages())
                    .filter { matchesCondition(event, it) }
                    .sorted { m1, m2 -> compareByPriority(m1, m2) }
                    .firstElement()
        } else {
            // An empty result makes concatMap emit nothing for the event.
            Maybe.empty()
        }
    }

    // Most recently received messages come first; a message without a receive time counts as received now
    private fun compareByPriority(message: PiamMessage, message1: PiamMessage): Int {
        val time = TimeUtils.now()
        return (message1.time ?: time).compareTo(message.time ?: time)
    }

}
