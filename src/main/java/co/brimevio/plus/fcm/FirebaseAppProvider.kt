package co.brimevio.plus.fcm

/**
 * Implemented by an app that gives Brimevio its own Firebase instances.
 */
interface FirebaseAppProvider
