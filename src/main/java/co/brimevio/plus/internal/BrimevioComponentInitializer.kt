package co.brimevio.plus.internal

import android.content.Context
import io.reactivex.Completable

/**
 * Each module starts in two steps: preInitialize builds and registers its component, then
 * postInitialize sets up what relies on the other modules being registered.
 */
abstract class BrimevioComponentInitializer {
    abstract fun preInitialize(context: Context)
    /**
     * The Completable does nothing until someone subscribes to it.
     */
    abstract fun postInitialize(context: Context): Completable
}
