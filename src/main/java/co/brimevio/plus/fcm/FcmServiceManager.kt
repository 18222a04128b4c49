/*
 * Holds an optional FirebaseAppProvider, which is null until something sets it.
 */
package co.brimevio.plus.fcm

import javax.inject.Inject

class FcmServiceManager @Inject constructor() {
    var firebaseAppProvider: FirebaseAppProvider? = null
}
