/*
 * Covers what triggers an in-app message and the rules for stored ones. Triggers tested are the
 * on_foreground event fired when an activity resumes and analytics events passed to the analytics
 * connector. The message selector's display conditions are checked directly, with messages built
 * in code rather than from server JSON. The store's wrapper-id keys, its wildcard removal, and
 * actions keeping their subtype across a save and a fresh load are covered too.
 */
package co.brimevio.plus.inappmessaging

import co.brimevio.plus.HostApp
import co.brimevio.plus.analytics.dagger.AnalyticsSubComponent
import co.brimevio.plus.analytics.event.Event
import co.brimevio.plus.app
import co.brimevio.plus.inappmessaging.action.UrlAction
import co.brimevio.plus.inappmessaging.action.UserActivityAction
import co.brimevio.plus.inappmessaging.dagger.InAppMessagingComponent
import co.brimevio.plus.inappmessaging.messages.downstream.DisplayCondition
import co.brimevio.plus.inappmessaging.messages.downstream.PiamButton
import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.inappmessaging.messages.downstream.PiamType
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.resumedActivity
import co.brimevio.plus.serverMessage
import co.brimevio.plus.shownView
import co.brimevio.plus.text
import co.brimevio.plus.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApp::class)
class TriggersAndRulesTest {
    /**
     * A getter, so each use fetches the component of the current test's SDK.
     */
    private val component get() = BrimevioInternals.getComponent(InAppMessagingComponent::class.java)!!

    /**
     * The title doubles as the message id.
     */
    private fun message(event: String, title: String) =
            """{"message_id": "$title", "type": "top_banner", "title": {"text": "$title"},
                "condition": {"event": "$event"}}"""

    @Test
    fun appComingToTheForegroundTriggersOnForeground() {
        // The message arrives before any activity exists, and resuming the first activity fires
        // on_foreground.
        serverMessage(40, message("on_foreground", "Welcome"))
        resumedActivity()
        waitUntil { shownView() != null }
        assertEquals("Welcome", shownView()!!.text("piam_title"))
    }

    @Test
    fun analyticsEventTriggersItsMessage() {
        resumedActivity()
        serverMessage(40, message("purchase", "Thanks"))
        // An analytics event named like the message's event triggers it, just as triggerEvent
        // does.
        BrimevioInternals.getComponent(AnalyticsSubComponent::class.java)!!.analyticsConnector()
                .onEventTriggered(Event("purchase"))
        waitUntil { shownView() != null }
        assertEquals("Thanks", shownView()!!.text("piam_title"))
    }

    @Test
    fun displayConditionsDecideEligibility() {
        val selector = component.getMessageSelector()
        val hour = 3_600_000L
        // lastShownMinutesAgo becomes a Date that many minutes before now, and null means never
        // shown.
        fun eligible(condition: DisplayCondition, impressions: Int = 0, lastShownMinutesAgo: Long? = null) =
                selector.matchesCondition("go", PiamMessage(type = PiamType.TOP_BANNER, displayCondition = condition,
                        impressionCount = impressions,
                        lastDisplayTime = lastShownMinutesAgo?.let { Date(System.currentTimeMillis() - it * 60_000) }))
        val past = Date(System.currentTimeMillis() - hour)
        val future = Date(System.currentTimeMillis() + hour)

        assertTrue(eligible(DisplayCondition("go")))
        assertFalse(eligible(DisplayCondition("other")))
        // The message is eligible only while now lies between startTime and endTime; either bound
        // may be left out.
        assertTrue(eligible(DisplayCondition("go", startTime = past, endTime = future)))
        // An end in the past fails even when the start is also in the past.
        assertFalse(eligible(DisplayCondition("go", startTime = past, endTime = past)))
        assertFalse(eligible(DisplayCondition("go", startTime = future)))
        assertFalse(eligible(DisplayCondition("go", endTime = past)))
        // count caps impressions: 1 of 2 passes, and 2 of 2 fails.
        assertTrue(eligible(DisplayCondition("go", count = 2), impressions = 1))
        assertFalse(eligible(DisplayCondition("go", count = 2), impressions = 2))
        // timeGap is in minutes: a message shown 10 minutes ago fails a 30-minute gap, and one
        // shown 40 minutes ago passes.
        assertFalse(eligible(DisplayCondition("go", count = 5, timeGap = 30), 1, lastShownMinutesAgo = 10))
        assertTrue(eligible(DisplayCondition("go", count = 5, timeGap = 30), 1, lastShownMinutesAgo = 40))
    }

    @Test
    fun storeKeysByWrapperIdAndRemovesAllWithTheWildcard() {
        val store = component.getInAppMessagingController().piamMessageStore
        // Example: "a#b12" is keyed as "b12". "a#", with nothing after the #, and "plain", without
        // one, keep the whole id.
        assertEquals("b12", store.extractWrapperId("a#b12"))
        assertEquals("a#", store.extractWrapperId("a#"))
        assertEquals("plain", store.extractWrapperId("plain"))

        serverMessage(40, message("go", "one"))
        serverMessage(40, message("go", "two"))
        store.removeMessage("messages/**")
        assertTrue(store.getMessages().isEmpty())
        assertTrue(store.preferences.all.isEmpty())
    }

    @Test
    fun actionsSurviveTheStoreRoundTrip() {
        val store = component.getInAppMessagingController().piamMessageStore
        // Actions are held by their supertype, so this checks that each comes back as its own
        // subtype with its fields.
        store.saveMessage(PiamMessage(messageId = "m1", type = PiamType.CENTER_MODAL,
                action = UrlAction("https://example.com"),
                buttons = listOf(PiamButton(UserActivityAction("extra", "a.B"), "Open", null, null))))

        // A new store on the same preferences must rebuild the message from what was saved.
        val loaded = PiamMessageStore(app(), component.getBrimevioMoshi()).getMessages().single()
        assertEquals("https://example.com", (loaded.action as UrlAction).url)
        val buttonAction = loaded.buttons.single().action as UserActivityAction
        assertEquals("a.B", buttonAction.activityClassName)
        assertEquals("extra", buttonAction.activityExtra)
    }
}
