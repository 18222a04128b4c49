/*
 * Runs each in-app messaging debug command through the last registered debug provider and answers
 * its prompts from a queue. Each of the six show commands must display a popup of the matching
 * type, which dismiss_piams then closes. After that, a pasted message is stored, triggered by its
 * event, listed by print_cache and cancelled. The https proxy properties, pointed at a closed
 * port, are cleared after every test.
 */
package co.brimevio.plus.inappmessaging

import co.brimevio.plus.HostApp
import co.brimevio.plus.displayer
import co.brimevio.plus.inappmessaging.dagger.InAppMessagingComponent
import co.brimevio.plus.inappmessaging.messages.downstream.PiamType
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.internal.DebugInput
import co.brimevio.plus.resumedActivity
import co.brimevio.plus.settle
import co.brimevio.plus.shownView
import co.brimevio.plus.text
import co.brimevio.plus.waitUntil
import io.reactivex.Single
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApp::class)
class InAppDebugCommandsTest {
    /**
     * The debug host: each prompt answers with the next text.
     */
    private val answers = ArrayDeque<String>()
    private val input = object : DebugInput {
        // Answers synchronously from the queue. A prompt with no queued answer throws
        // NoSuchElementException, so answers must be queued before each command that prompts.
        override fun prompt(title: String, name: String, default: String?) = Single.just(answers.removeFirst())
    }

    @After
    fun clearProxy() {
        // System properties apply to the whole JVM; clearing them keeps the closed-port proxy from
        // affecting other tests.
        System.clearProperty("https.proxyHost")
        System.clearProperty("https.proxyPort")
    }

    @Test
    fun eachCommandRuns() {
        // The sample image's host is reached through a proxy setting on this machine, where nothing
        // listens: the download fails and the banner shows without its image.
        System.setProperty("https.proxyHost", "127.0.0.1")
        // Binding port 0 yields a free port, and closing the socket at once leaves nothing
        // listening on it.
        System.setProperty("https.proxyPort", ServerSocket(0).use { it.localPort }.toString())
        // Relies on the in-app messaging provider being the last one registered.
        val debug = BrimevioInternals.debugCommandProviders.last()
        val commands = debug.getCommands()["InAppMessaging"] as Map<*, *>
        // The InAppMessaging group holds eleven commands, so adding or removing one changes this
        // count.
        assertEquals(11, commands.size)
        resumedActivity()

        for ((command, type) in listOf("show_top_banner" to PiamType.TOP_BANNER,
                "show_top_banner_image" to PiamType.TOP_BANNER, "show_bottom_banner" to PiamType.BOTTOM_BANNER,
                "show_center_modal" to PiamType.CENTER_MODAL, "show_full_modal" to PiamType.FULL_SCREEN_MODAL,
                "show_full_html" to PiamType.FULL_SCREEN_HTML)) {
            assertTrue(debug.handleCommand(command, input))
            waitUntil { shownView() != null }
            assertEquals(type, displayer()!!.getMessage().type)
            // Each popup must be gone before the next show command runs, or shownView would still
            // return the old one.
            assertTrue(debug.handleCommand("dismiss_piams", input))
            settle()
            assertNull(shownView())
        }

        // piam_message prompts once for the message JSON, and trigger_event prompts once for the
        // event name.
        answers += """{"message_id": "m1", "type": "top_banner", "title": {"text": "Pasted"},
            "condition": {"event": "dbg"}}"""
        debug.handleCommand("piam_message", input)
        answers += "dbg"
        debug.handleCommand("trigger_event", input)
        waitUntil { shownView() != null }
        assertEquals("Pasted", shownView()!!.text("piam_title"))

        debug.handleCommand("print_cache", input)
        // The cache listing starts with its tag and title joined by " | ", the way LogItem writes
        // them.
        assertTrue(ShadowLog.getLogs().any { it.msg.startsWith("InAppMessaging | Messages") && "m1" in it.msg })
        answers += "m1"
        // cancel_piam takes the id to cancel from the queued answer "m1".
        debug.handleCommand("cancel_piam", input)
        val store = BrimevioInternals.getComponent(InAppMessagingComponent::class.java)!!
                .getInAppMessagingController().piamMessageStore
        assertTrue(store.getMessages().none { it.messageId == "m1" })
        // An unknown command returns false rather than throwing.
        assertFalse(debug.handleCommand("unknown", input))
    }
}
