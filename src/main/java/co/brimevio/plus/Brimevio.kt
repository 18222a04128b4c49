/*
 * Starts the SDK: initialize builds one set of core services, then registers the core and
 * analytics components, starts the in-app messaging module and registers the FCM API in
 * BrimevioInternals. getBrimevioService later looks up APIs there by class.
 */
package co.brimevio.plus

import android.content.Context
import co.brimevio.plus.analytics.AnalyticsConnector
import co.brimevio.plus.analytics.dagger.AnalyticsSubComponent
import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.dagger.CoreComponentImpl
import co.brimevio.plus.datalytics.geofence.GeofenceManager
import co.brimevio.plus.datalytics.messages.RemoveGeofenceReference
import co.brimevio.plus.datalytics.messages.downstream.RemoveGeofenceMessage
import co.brimevio.plus.fcm.BrimevioFCM
import co.brimevio.plus.fcm.FcmHandlerImpl
import co.brimevio.plus.fcm.FcmServiceManager
import co.brimevio.plus.fcm.FcmTokenStore
import co.brimevio.plus.inappmessaging.InAppMessagingInitializer
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.internal.BrimevioServiceApi

object Brimevio {
    interface DataCallback {
        fun onComplete(data: String)
    }

    /**
     * The API a module registered, e.g. getBrimevioService(BrimevioInAppMessaging::class.java).
     */
    fun <T : BrimevioServiceApi> getBrimevioService(serviceClass: Class<T>): T? =
            BrimevioInternals.getApi(serviceClass)

    /**
     * Starts Brimevio; the app calls it from its Application's onCreate.
     */
    fun initialize(context: Context) {
        // The application context is used so that no component holds on to an activity that was
        // passed in.
        val app = context.applicationContext
        // registerComponent overwrites by class, so a second initialize call replaces every
        // registered service with new instances.
        val core = CoreComponentImpl(app)
        BrimevioInternals.registerComponent("core", CoreComponent::class.java, core)
        val analyticsConnector = AnalyticsConnector()
        // The anonymous component returns the same connector instance on every call.
        BrimevioInternals.registerComponent("analytics_sub", AnalyticsSubComponent::class.java,
                object : AnalyticsSubComponent {
                    override fun analyticsConnector() = analyticsConnector
                })

        // preInitialize runs before postInitialize, and both run after the core and analytics
        // components are registered.
        InAppMessagingInitializer().apply {
            preInitialize(app)
            postInitialize(app).subscribe()
        }

        // BrimevioFCM and its handler share this one store, so a token saved through onNewToken is
        // the one BrimevioFCM reads.
        val tokenStore = FcmTokenStore(core.storage())
        BrimevioInternals.registerApi("fcm", BrimevioFCM::class.java,
                BrimevioFCM(FcmHandlerImpl(core.postOffice(), tokenStore), tokenStore, FcmServiceManager()))
        // Type 72 messages are parsed into RemoveGeofenceMessage and handed to
        // RemoveGeofenceReference, which is built on a GeofenceManager.
        core.postOffice().mailBox(RemoveGeofenceMessage.Parser(), RemoveGeofenceReference(GeofenceManager(app)))
    }
}
