/*
 * Checks how the FCM handler routes server messages by their numeric type key and what each type
 * leaves behind. Type 40 stores an in-app message and tells the listener, 34 cancels a message,
 * and 72 removes a geofence. It also covers the token path from the handler to getToken, the Moshi
 * adapter of FirebaseCredentials, and the text of the two location loggers. Results are read
 * straight from the shared-preferences files and from Robolectric's captured log.
 */
package co.brimevio.plus

import android.content.Context
import android.location.Location
import co.brimevio.plus.datalytics.geofence.FetchFailureLogger
import co.brimevio.plus.datalytics.geofence.LocationFetchedLogger
import co.brimevio.plus.fcm.messages.http.FirebaseCredentials
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.dagger.CoreComponent
import com.squareup.moshi.JsonDataException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApp::class)
class ServerMessagesTest {
    /**
     * A getter, so each use opens the file of the current test's application.
     */
    private val store get() = app().getSharedPreferences("brimevio_inappmessage_store", Context.MODE_PRIVATE)

    /**
     * A substring match against every log message captured during the test.
     */
    private fun logged(text: String) = ShadowLog.getLogs().any { it.msg.contains(text) }

    @Test
    fun inAppMessageIsStoredByWrapperIdAndTheAppIsTold() {
        val received = mutableListOf<String?>()
        inAppMessaging().setInAppMessagingListener(onReceive = { received += it.title })
        // The id contains a "#", and the store keys the message by the part after it, "w1".
        serverMessage(40, """{"message_id": "campaign#w1", "type": "top_banner", "title": {"text": "Hi"}}""")
        waitUntil { received.isNotEmpty() }

        assertEquals(listOf("Hi"), received)
        // The stored value is the message serialized back to JSON, so its full id appears inside
        // it.
        assertTrue(store.getString("w1", "")!!.contains("\"message_id\":\"campaign#w1\""))

        // A message without a type can't be handled: the failure is logged and nothing is stored
        // under its id.
        serverMessage(40, """{"message_id": "broken"}""")
        assertTrue(logged("Failed to handle in app message"))
        assertFalse(store.contains("broken"))
    }

    @Test
    fun cancelMessageRemovesTheStoredMessage() {
        resumedActivity()
        serverMessage(40, """{"message_id": "m1", "type": "top_banner", "condition": {"event": "go"}}""")
        // Type 34 cancels the message by id before its event fires, so the trigger finds nothing
        // to show.
        serverMessage(34, """{"id": "m1"}""")
        inAppMessaging().triggerEvent("go")
        settle()

        assertFalse(store.contains("m1"))
        assertNull(shownView())
    }

    @Test
    fun tokenReceivedByTheHandlerReachesGetToken() {
        var token: String? = null
        // The callback is registered before any token exists and fires once the handler receives
        // one.
        fcm().getToken(object : Brimevio.DataCallback {
            override fun onComplete(data: String) {
                token = data
            }
        })
        fcm().fcmHandler.onNewToken("token-1")
        waitUntil { token != null }

        assertEquals("token-1", token)
        assertEquals("token-1", fcm().token)
    }

    @Test
    fun firebaseCredentialsAreReadAndWritten() {
        val adapter = BrimevioInternals.getComponent(CoreComponent::class.java)!!.moshi().moshi
                .adapter(FirebaseCredentials::class.java)
        // The three fields the adapter requires, written without braces so the read below can wrap
        // them.
        val required = """"project_id":"p","app_id":"a","api_key":"k""""

        assertEquals(FirebaseCredentials("p", "a", "k"), adapter.fromJson("{$required}"))
        val full = FirebaseCredentials("p", "a", "k", "s", "https://sync")
        assertEquals(full, adapter.fromJson(adapter.toJson(full)))
        // A missing required key, here api_key, fails the read instead of producing a partial
        // object.
        assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"project_id":"p","app_id":"a"}""") }
    }

    @Test
    fun removeGeofenceMessageRemovesThatGeofence() {
        val geofences = app().getSharedPreferences("brimevio_geofences", Context.MODE_PRIVATE)
        // commit() writes synchronously, so both entries exist before the message is handled.
        geofences.edit().putString("g1", "{}").putString("g2", "{}").commit()

        // Type 72 removes only the geofence keyed by the message's id, so g2 is left.
        serverMessage(72, """{"id": "g1"}""")

        assertEquals(setOf("g2"), geofences.all.keys)
    }

    @Test
    fun locationLoggersLog() {
        // Constructing each logger is what writes its entry; no further call is made.
        LocationFetchedLogger(Location("gps").apply { latitude = 35.7; longitude = 51.4 })
        FetchFailureLogger(RuntimeException("no fix"))

        // The data line follows LogItem's format: a newline, two spaces, then the key, a colon and
        // the value.
        assertTrue(logged("Location fetched\n  Lat/lng: 35.7/51.4"))
        assertTrue(logged("Failed to fetch location"))
    }
}
