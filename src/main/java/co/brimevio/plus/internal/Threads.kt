/*
 * Scheduler shortcuts. Both uiThread forms post to one lazily created main-looper Handler, so the
 * work runs later, even when called from the main thread.
 */
package co.brimevio.plus.internal

import android.os.Handler
import android.os.Looper
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

fun cpuThread(): Scheduler = Schedulers.computation()

fun ioThread(): Scheduler = Schedulers.io()

fun uiThread(): Scheduler = Schedulers.from { mainHandler.post(it) }

fun uiThread(block: () -> Unit) {
    mainHandler.post(block)
}
