/*
 * Subscribe helpers for RxJava streams that take only a next or success callback. Any error is
 * sent to Plog at error level, under the caller's tag for justDo and under "Rx" for subscribeBy.
 */
package co.brimevio.plus.utils.rx

import co.brimevio.plus.utils.log.Plog
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable

/**
 * An alias, so callers use the RxRelay BehaviorRelay under this package.
 */
typealias BehaviorRelay<T> = com.jakewharton.rxrelay2.BehaviorRelay<T>

/**
 * Subscribes with onNext; an error ends the stream and is logged under tag.
 */
fun <T> Observable<T>.justDo(tag: String, onNext: (T) -> Unit): Disposable =
        subscribe(onNext, { Plog.error(tag, "Unhandled error in stream", it) })

fun <T> Flowable<T>.justDo(tag: String, onNext: (T) -> Unit): Disposable =
        subscribe(onNext, { Plog.error(tag, "Unhandled error in stream", it) })

fun <T> Single<T>.subscribeBy(onSuccess: (T) -> Unit): Disposable =
        subscribe(onSuccess, { Plog.error("Rx", "Unhandled error in stream", it) })
