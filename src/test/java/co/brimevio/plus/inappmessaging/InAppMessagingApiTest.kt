/*
 * Exercises the public in-app messaging API with top banners and center modals delivered as type
 * 40 server messages. message builds the JSON with a single "Ok" button whose action type is D,
 * and showOn triggers an event and waits for the popup. The tests cover listener calls and outbox
 * reports for close, body and button clicks, and the default layout given as a view or a resource,
 * with fallback for a bad id. They also check that disabling survives a second initialize, that
 * test messages work, that the newest match is chosen, and that dismissal closes the popup.
 */
package co.brimevio.plus.inappmessaging

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import co.brimevio.plus.app
import co.brimevio.plus.Brimevio
import co.brimevio.plus.HostApp
import co.brimevio.plus.inAppMessaging
import co.brimevio.plus.outbox
import co.brimevio.plus.resumedActivity
import co.brimevio.plus.serverMessage
import co.brimevio.plus.settle
import co.brimevio.plus.shownView
import co.brimevio.plus.text
import co.brimevio.plus.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApp::class)
class InAppMessagingApiTest {
    /**
     * title defaults to id, so the shown title tells which stored message was picked.
     */
    private fun message(id: String, event: String, title: String = id, type: String = "top_banner") =
            """{"message_id": "$id", "type": "$type", "title": {"text": "$title"},
                "condition": {"event": "$event"},
                "buttons": [{"text": "Ok", "action": {"action_type": "D"}}]}"""

    /**
     * Returns the popup's view once it is showing; if none appears before waitUntil's deadline,
     * the test fails with a timeout.
     */
    private fun showOn(event: String): View {
        inAppMessaging().triggerEvent(event)
        waitUntil { shownView() != null }
        return shownView()!!
    }

    @Test
    fun listenerAndServerHearCloseClickAndButtonClick() {
        val heard = mutableListOf<String>()
        inAppMessaging().setInAppMessagingListener(object : BrimevioInAppMessagingListener {
            override fun onInAppMessageReceived(inAppMessage: InAppMessage) { heard += "received" }
            override fun onInAppMessageTriggered(inAppMessage: InAppMessage) { heard += "triggered" }
            override fun onInAppMessageClicked(inAppMessage: InAppMessage) { heard += "clicked" }
            override fun onInAppMessageDismissed(inAppMessage: InAppMessage) { heard += "dismissed" }
            override fun onInAppMessageButtonClicked(inAppMessage: InAppMessage, buttonId: Int) {
                heard += "button $buttonId ${inAppMessage.buttons[buttonId]}"
            }
        })
        resumedActivity()
        serverMessage(40, message("m1", "go", type = "center_modal"))

        // The same message is triggered three times. Each showOn returns the popup showing then,
        // and each click must close it for the final check to pass.
        showOn("go").findViewWithTag<View>("piam_close").performClick()
        showOn("go").findViewWithTag<View>("piam_container").performClick()
        showOn("go").findViewWithTag<View>("btn_0").performClick()
        // Seven calls: received once, then a trigger and one reaction for each of the three
        // clicks.
        waitUntil { heard.size == 7 }

        assertNull(shownView())
        assertEquals(listOf("received", "triggered", "dismissed", "triggered", "clicked", "triggered",
                "button 0 Ok"), heard)
        // Type 43 entries carry the action reports. Cutting at ,"time" drops the time field so the
        // rest can be compared exactly.
        val actions = outbox().filter { it.first == 43 }.map { it.second.substringBefore(",\"time\"") }
        // The body click and the button click both report clicked; only the button click adds
        // btn_id, its index 0.
        assertEquals(listOf("""{"orig_msg_id":"m1","action":"dismissed"""",
                """{"orig_msg_id":"m1","action":"clicked"""",
                """{"orig_msg_id":"m1","action":"clicked","btn_id":0"""), actions)
    }

    @Test
    fun defaultLayoutIsTheAppsViewOrLayoutAndABadLayoutFallsBack() {
        resumedActivity()
        serverMessage(40, message("m1", "go", title = "Custom"))
        // The app's view needs only a child tagged piam_title for the title to be filled in.
        val appView = LinearLayout(app()).apply {
            addView(TextView(context).apply { tag = "piam_title" })
        }
        inAppMessaging().setDefaultLayout(appView)
        assertEquals("Custom", showOn("go").text("piam_title"))
        inAppMessaging().dismissShownInApp()
        settle()

        // The view is cleared first, then a layout resource id is set.
        inAppMessaging().setDefaultLayout(null as View?)
        inAppMessaging().setDefaultLayout(R.layout.piam_fullscreen)
        assertNotNull(showOn("go").findViewWithTag("piam_buttons"))
        inAppMessaging().dismissShownInApp()
        settle()

        // A resource id expected not to resolve to a usable layout. The message must still show,
        // through a layout that contains a piam_board view.
        inAppMessaging().setDefaultLayout(0x7f0fffff)
        assertNotNull(showOn("go").findViewWithTag("piam_board"))
    }

    @Test
    fun disabledMessagingShowsNothingAndStaysDisabledAfterARestart() {
        resumedActivity()
        serverMessage(40, message("m1", "go"))
        inAppMessaging().disableInAppMessaging()
        inAppMessaging().triggerEvent("go")
        settle()
        assertNull(shownView())

        // A second initialize acts as a restart, so the disabled flag must be read back from
        // storage.
        Brimevio.initialize(app())
        assertFalse(inAppMessaging().isInAppMessagingEnabled())
        inAppMessaging().enableInAppMessaging()
        assertTrue(inAppMessaging().isInAppMessagingEnabled())
    }

    @Test
    fun testMessageShowsAtOnceOrIsStoredAndBadJsonOnlyLogs() {
        resumedActivity()
        // instant = true shows the message at once, with no event; this JSON has neither a
        // message_id nor a condition.
        inAppMessaging().testInAppMessage("""{"type": "bottom_banner", "title": {"text": "Now"}}""", instant = true)
        waitUntil { shownView() != null }
        assertEquals("Now", shownView()!!.text("piam_title"))
        inAppMessaging().dismissShownInApp()
        settle()

        // Without instant, the test message is stored and waits for its event.
        inAppMessaging().testInAppMessage(message("t1", "later", title = "Later"))
        assertEquals("Later", showOn("later").text("piam_title"))

        inAppMessaging().testInAppMessage("{not json")
        // An exact match on the message: bad JSON is only logged.
        assertTrue(ShadowLog.getLogs().any { it.msg == "Failed to parse message to display InApp" })
        // No report for the id testMessage may reach the outbox after the bad JSON.
        assertTrue(outbox().none { it.second.contains("\"orig_msg_id\":\"testMessage\"") })
    }

    @Test
    fun triggerEventShowsTheNewestMatchingMessage() {
        resumedActivity()
        serverMessage(40, message("old", "go"))
        // The sleeps keep the messages' receive times apart, so "new" is strictly the newest match
        // for "go".
        Thread.sleep(5)
        serverMessage(40, message("new", "go"))
        Thread.sleep(5)
        // A message for another event must not be picked, even though it arrived last.
        serverMessage(40, message("other", "stop"))
        assertEquals("new", showOn("go").text("piam_title"))
    }

    @Test
    fun dismissShownInAppClosesTheMessage() {
        resumedActivity()
        serverMessage(40, message("m1", "go"))
        showOn("go")
        // settle lets the dismissal run on the main looper before the check.
        inAppMessaging().dismissShownInApp()
        settle()
        assertNull(shownView())
    }
}
