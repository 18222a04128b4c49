/*
 * Drives the in-app messaging flow end to end under Robolectric, with HostApp starting the SDK. An
 * activity is resumed, a type 40 server message arrives, and its event is triggered. The test then
 * checks the popup's title, the listener calls in order, and a single outbox entry of type 41.
 */
package co.brimevio.plus

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The start: the host app initializes Brimevio, the server sends an in-app message, the app
 * triggers its event and the message shows on the resumed activity.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostApp::class)
class ExampleAppTest {
    @Test
    fun serverMessageShowsOnItsEvent() {
        // Resumed before the message arrives, so the triggered message has an activity to show on.
        resumedActivity()
        val heard = mutableListOf<String>()
        inAppMessaging().setInAppMessagingListener(
                onReceive = { heard += "received: ${it.title}" },
                onTrigger = { heard += "triggered: ${it.title}" })

        serverMessage(40, """{"message_id": "welcome", "type": "top_banner",
            "title": {"text": "Hello"}, "content": {"text": "Welcome back"},
            "condition": {"event": "app_opened"}}""")
        inAppMessaging().triggerEvent("app_opened")
        // Waits for both the popup and both listener calls, because they come from background work
        // and may finish at different times.
        waitUntil { shownView() != null && heard.size == 2 }

        val view = shownView()!!
        println("On screen: ${view.text("piam_title")} / ${view.text("piam_content")}")
        println("Listener heard: $heard")
        println("Outbox: ${outbox()}")
        assertEquals("Hello", view.text("piam_title"))
        assertEquals(listOf("received: Hello", "triggered: Hello"), heard)
        // Exactly one outbox entry must exist, and its first element must be the type 41.
        assertEquals(41, outbox().single().first)
    }
}
