/*
 * Core services shared by the modules. CoreComponentImpl builds each one in its constructor, and
 * each accessor returns that same instance on every call. The post office is built on this same
 * BrimevioMoshi and reads its moshi for each parse, so adapters added later with enhance are used.
 */
package co.brimevio.plus.dagger

import android.content.Context
import co.brimevio.plus.BrimevioLifecycle
import co.brimevio.plus.internal.BrimevioComponent
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.utils.BrimevioStorage
import co.brimevio.plus.utils.HttpUtils

interface CoreComponent : BrimevioComponent {
    fun context(): Context
    fun moshi(): BrimevioMoshi
    fun postOffice(): PostOffice
    fun storage(): BrimevioStorage
    fun httpUtils(): HttpUtils
    fun brimevioLifecycle(): BrimevioLifecycle
}

/**
 * Written by hand, as no annotation processor runs: one instance of each.
 */
class CoreComponentImpl(private val context: Context) : CoreComponent {
    private val moshi = BrimevioMoshi()
    private val postOffice = PostOffice(moshi)
    private val storage = BrimevioStorage(context)
    private val httpUtils = HttpUtils()
    /**
     * BrimevioLifecycle registers its activity callbacks in its own init, so building this
     * component starts the tracking.
     */
    private val brimevioLifecycle = BrimevioLifecycle(context)

    override fun context() = context
    override fun moshi() = moshi
    override fun postOffice() = postOffice
    override fun storage() = storage
    override fun httpUtils() = httpUtils
    override fun brimevioLifecycle() = brimevioLifecycle
}
