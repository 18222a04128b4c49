/*
 * Emits the fixed string "on_foreground" on a shared stream each time the app-opened lifecycle
 * signal fires. Subscribers can then treat an app opening like a named event.
 */
package co.brimevio.plus.inappmessaging.triggers

import co.brimevio.plus.BrimevioLifecycle
import co.brimevio.plus.utils.rx.BehaviorRelay
import co.brimevio.plus.utils.rx.justDo
import io.reactivex.BackpressureStrategy
import io.reactivex.flowables.ConnectableFlowable
import javax.inject.Inject

/**
 * A trigger that emits whenever the application comes to foreground
 */
class ForegroundTrigger @Inject constructor(
    brimevioLifecycle: BrimevioLifecycle
) {
    val foregroundRelay: BehaviorRelay<String> = BehaviorRelay.create<String>()
    val foregroundFlowable: ConnectableFlowable<String> = foregroundRelay.toFlowable(BackpressureStrategy.BUFFER).publish()

    init {
        // The stream is connected before the app-opened callback is attached, so it already
        // listens to the relay when the first value arrives.
        foregroundFlowable.connect()
        brimevioLifecycle.onAppOpened.justDo("InAppMessaging") {
            foregroundRelay.accept("on_foreground")
        }
    }
}
