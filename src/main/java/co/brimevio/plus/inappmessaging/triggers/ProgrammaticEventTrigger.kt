/*
 * Offers a shared stream of event names. Callers push strings into the public relay, and
 * subscribers to the published flowable receive them. The stream is connected as soon as the
 * trigger is built.
 */
package co.brimevio.plus.inappmessaging.triggers

import co.brimevio.plus.utils.rx.BehaviorRelay
import io.reactivex.BackpressureStrategy
import io.reactivex.flowables.ConnectableFlowable
import javax.inject.Inject

class ProgrammaticEventTrigger @Inject constructor() {
    val programmaticEventsRelay: BehaviorRelay<String> = BehaviorRelay.create<String>()
    val programmaticEventsFlowable: ConnectableFlowable<String> = programmaticEventsRelay.toFlowable(BackpressureStrategy.BUFFER).publish()

    init {
        programmaticEventsFlowable.connect()
    }
}
