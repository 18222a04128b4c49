/*
 * Gives the rest of the SDK one service object for FCM, which delegates every operation to
 * injected collaborators. Tokens come from the token store, read either directly or through an
 * asynchronous fetch. Custom Firebase app instances are handed to the service manager.
 */
package co.brimevio.plus.fcm

import co.brimevio.plus.Brimevio
import co.brimevio.plus.internal.BrimevioServiceApi
import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.internal.uiThread
import co.brimevio.plus.utils.log.Plog

import javax.inject.Inject

class BrimevioFCM @Inject constructor(private val fcmHandlerImpl: FcmHandlerImpl,
                                   private val fcmTokenStore: FcmTokenStore,
                                   private val fcmServiceManager: FcmServiceManager)
    : BrimevioServiceApi {

    val fcmHandler: FcmHandler
        get() = fcmHandlerImpl

    /**
     * Returns the store's current token synchronously, with no fetch.
     */
    val token
        get() = fcmTokenStore.getToken()

    fun getToken(callback: Brimevio.DataCallback) {
        // The fetch runs on the CPU scheduler and the callback is invoked on the UI thread.
        fcmTokenStore.fetchToken()
                .subscribeOn(cpuThread())
                .observeOn(uiThread())
                .subscribe({ callback.onComplete(it) }, {
                    // A failed fetch never reaches the callback; it is only logged.
                    Plog.error("FCM", "Could not obtain token", it)
                })
    }

    fun provideCustomFirebaseInstances(firebaseAppProvider: FirebaseAppProvider) {
        // Stores the provider on the service manager, which decides when it is used.
        fcmServiceManager.firebaseAppProvider = firebaseAppProvider
    }
}
