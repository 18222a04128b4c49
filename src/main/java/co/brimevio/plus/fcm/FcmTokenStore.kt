/*
 * Persists the FCM token under "fcm_token" and publishes each update through a BehaviorSubject. A
 * non-empty stored token is pushed at construction, so fetchToken completes at once after a
 * restart. Otherwise fetchToken waits for updateToken.
 */
package co.brimevio.plus.fcm

import co.brimevio.plus.utils.BrimevioStorage
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject

class FcmTokenStore @Inject constructor(storage: BrimevioStorage) {
    private var storedToken by storage.storedString("fcm_token", "")
    private val tokens = BehaviorSubject.create<String>()

    init {
        if (storedToken.isNotEmpty()) tokens.onNext(storedToken)
    }

    fun getToken(): String = storedToken

    /**
     * Emits the token once one is known.
     */
    fun fetchToken(): Single<String> = tokens.firstOrError()

    fun updateToken(token: String) {
        storedToken = token
        tokens.onNext(token)
    }
}
