/*
 * Runs each in-app message action under Robolectric against the host app and checks which activity
 * intent it starts, if any. A helper builds an action context from a message, the app and the
 * component's Moshi wrapper, executes the action, and returns what the shadow application recorded
 * as started next. One test parses buttons of every action type from JSON and checks each
 * resulting intent; the other covers resolver choice and the logging when nothing can handle an
 * intent.
 */
package co.brimevio.plus.inappmessaging.action

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import co.brimevio.plus.HostApp
import co.brimevio.plus.app
import co.brimevio.plus.inappmessaging.dagger.InAppMessagingComponent
import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessageJsonAdapter
import co.brimevio.plus.inappmessaging.messages.downstream.PiamType
import co.brimevio.plus.internal.BrimevioInternals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApp::class)
class ActionsTest {
    /**
     * Looked up from the component on every access; the !! throws if no in-app messaging component
     * is registered.
     */
    private val moshi get() = BrimevioInternals.getComponent(InAppMessagingComponent::class.java)!!.getBrimevioMoshi()

    /**
     * Takes the next started intent off the shadow's queue, so each call sees only what its own
     * action started and gets null when it started nothing.
     */
    private fun run(action: ActionExecutor, message: PiamMessage = PiamMessage(type = PiamType.TOP_BANNER)): Intent? {
        action.execute(ActionContext(message, app(), moshi))
        return shadowOf(app()).nextStartedActivity
    }

    @Test
    fun eachActionTypeRunsItsAction() {
        val message = PiamMessageJsonAdapter(moshi.moshi).fromJson("""{"type": "center_modal", "buttons": [
            {"text": "u", "action": {"action_type": "U", "url": "https://example.com/a"}},
            {"text": "i", "action": {"action_type": "I", "uri": "tel:123", "action": "android.intent.action.DIAL",
                "category": ["android.intent.category.DEFAULT"]}},
            {"text": "c", "action": {"action_type": "C"}},
            {"text": "t", "action": {"action_type": "T", "action_data": "android.app.Activity",
                "brimevio_activity_extra": "x"}},
            {"text": "d", "action": {"action_type": "D"}},
            {"text": "z", "action": {"action_type": "Z"}},
            {"text": "bad", "action": {"action_type": "T"}}]}""")!!
        // Runs the actions in button order, so started[i] belongs to button i.
        val started = message.buttons.map { run(it.action, message) }

        assertEquals(Intent.ACTION_VIEW, started[0]!!.action)
        assertEquals("https://example.com/a", started[0]!!.dataString)
        // Comparing against the whole flags value means NEW_TASK must be the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started[0]!!.flags)
        assertEquals(Intent.ACTION_DIAL, started[1]!!.action)
        assertEquals(setOf(Intent.CATEGORY_DEFAULT), started[1]!!.categories)
        assertEquals(Intent.ACTION_EDIT, started[2]!!.action)
        assertEquals("bazaar://details?id=${app().packageName}", started[2]!!.dataString)
        assertEquals("com.farsitel.bazaar", started[2]!!.`package`)
        assertEquals("android.app.Activity", started[3]!!.component!!.className)
        assertEquals("x", started[3]!!.getStringExtra("brimevio_activity_extra"))
        // The D, Z and incomplete T buttons start no activity.
        assertEquals(listOf(null, null, null), started.drop(4))
        // Only the last two are checked: the unknown type Z and a T action without action_data
        // both parse to FallbackAction.
        assertTrue(message.buttons.drop(5).all { it.action is FallbackAction })
    }

    @Test
    fun intentGoesToTheFirstResolverThatHandlesItAndNothingToHandleItOnlyLogs() {
        shadowOf(app().packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0")),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.maps"; name = "Map" } })
        // com.other has no registered handler, so the action must skip it and target com.maps, the
        // first listed package that resolves the intent.
        val started = run(IntentAction("geo:0,0", Intent.ACTION_VIEW, resolvers = listOf("com.other", "com.maps")))
        assertEquals("com.maps", started!!.`package`)

        // From here, starting an intent that nothing resolves throws instead of being recorded, so
        // these runs return null and only log.
        shadowOf(app()).checkActivities(true)
        assertNull(run(UrlAction("https://example.com")))
        assertNull(run(UserActivityAction(null, "no.such.Activity")))
        val warnings = ShadowLog.getLogs().map { it.msg }
        assertTrue(warnings.any { it.contains("No application can handle the action") })
        assertTrue(warnings.any { it.contains("Activity class not found") })
    }
}
