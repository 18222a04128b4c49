/*
 * Drives the in-app messaging display through its test entry points under Robolectric and inspects
 * the popup shown on the resumed activity. Messages go in as JSON, the test waits until the
 * popup's view matches, checks texts, colours, the downloaded image and the popup height, then
 * dismisses before the next one. Other tests check that a message queued with no resumed activity
 * appears once one resumes, and that impression reports and the stored message set follow each
 * message's count and time gap.
 */
package co.brimevio.plus.inappmessaging.display

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import co.brimevio.plus.HostApp
import co.brimevio.plus.app
import co.brimevio.plus.displayer
import co.brimevio.plus.inAppMessaging
import co.brimevio.plus.inappmessaging.R
import co.brimevio.plus.outbox
import co.brimevio.plus.resumedActivity
import co.brimevio.plus.serverMessage
import co.brimevio.plus.settle
import co.brimevio.plus.shownView
import co.brimevio.plus.text
import co.brimevio.plus.waitUntil
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApp::class)
class DisplayTest {
    /**
     * Serves fixed image bytes from a local HTTP server while block runs, hands block the image
     * URL and returns block's result; the server stops in finally even when block throws.
     */
    private fun <T> withImageServer(block: (String) -> T): T {
        val png = Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==")
        // Port 0 lets the system pick a free port, which is read back through server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/image.png") { exchange ->
            exchange.sendResponseHeaders(200, png.size.toLong())
            exchange.responseBody.use { it.write(png) }
        }
        server.start()
        try {
            return block("http://127.0.0.1:${server.address.port}/image.png")
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun eachTypeShowsInAPopupWithItsTextsAndDownloadedImage() = withImageServer { imageUrl ->
        resumedActivity()
        // Each type is paired with its expected popup height: -2 is WRAP_CONTENT and -1 is
        // MATCH_PARENT, so only the full screen modal fills the window.
        for ((type, size) in listOf("top_banner" to -2, "bottom_banner" to -2, "center_modal" to -2,
                "full_screen_modal" to -1)) {
            inAppMessaging().testInAppMessage("""{"type": "$type", "title": {"text": "Title $type"},
                "content": {"text": "Content", "color": "#FF0000"}, "image_url": "$imageUrl"}""", instant = true)
            // Waiting for this type's own title keeps the previous iteration's view from
            // satisfying the check.
            waitUntil { shownView()?.text("piam_title") == "Title $type" }

            val view = shownView()!!
            // The content colour #FF0000 must reach the text view as Color.RED.
            assertEquals(Color.RED, view.findViewWithTag<TextView>("piam_content").currentTextColor)
            val image = view.findViewWithTag<ImageView>("piam_image")
            assertEquals(View.VISIBLE, image.visibility)
            assertEquals(1, image.drawable.intrinsicWidth)
            assertEquals(size, displayer()!!.popupWindow.height)
            inAppMessaging().dismissShownInApp()
            // Dismissing and settling first lets the next message show instead of waiting behind
            // this one.
            settle()
        }

        inAppMessaging().testInAppMessage("""{"type": "full_screen_html", "html": "<p>Hi</p>"}""", instant = true)
        waitUntil { shownView() != null }
        val webView = shownView()!!.findViewById<WebView>(R.id.piam_container)
        // The HTML message loads its content into the WebView; the data last loaded must equal
        // this fixed string.
        assertEquals("PHA+SGk8L3A+", shadowOf(webView).lastLoadData.data)
    }

    @Test
    fun messageWaitingForAnActivityShowsWhenOneResumes() {
        inAppMessaging().testInAppMessage("""{"type": "top_banner", "title": {"text": "Later"}}""", instant = true)
        settle()
        // With no resumed activity the message waits rather than showing.
        assertNull(shownView())

        resumedActivity()
        waitUntil { shownView() != null }
        assertEquals("Later", shownView()!!.text("piam_title"))

        // The app moves to another activity: the old one stops only after the new one resumed.
        inAppMessaging().dismissShownInApp()
        // Set up and paused but not yet stopped, as an outgoing activity is while the next one
        // resumes.
        val old = Robolectric.buildActivity(Activity::class.java).setup().pause()
        resumedActivity()
        old.stop()
        inAppMessaging().testInAppMessage("""{"type": "top_banner", "title": {"text": "Now"}}""", instant = true)
        // Stopping the old activity must not keep this message from showing on the new one.
        waitUntil { shownView()?.text("piam_title") == "Now" }
    }

    @Test
    fun impressionsAreCountedAndReachingCountRemovesTheMessage() {
        resumedActivity()
        serverMessage(40, """{"message_id": "c#m1", "type": "top_banner",
            "condition": {"event": "go", "count": 2}}""")
        serverMessage(40, """{"message_id": "gap", "type": "top_banner",
            "condition": {"event": "wait", "count": 5, "time_gap": 60}}""")
        // Three triggers of a count-2 message yield only two impressions; after the second the
        // message is removed, so the third shows nothing.
        repeat(3) {
            inAppMessaging().triggerEvent("go")
            settle()
            inAppMessaging().dismissShownInApp()
            settle()
        }
        repeat(2) {
            // The second trigger comes within the 60 time gap, so only one impression is reported
            // for gap.
            inAppMessaging().triggerEvent("wait")
            settle()
        }

        // Cuts each report at its time field so the comparison ignores the varying timestamp.
        val impressions = outbox().filter { it.first == 41 }.map { it.second.substringBefore(",\"time\"") }
        assertEquals(listOf("""{"orig_msg_id":"c#m1","impression_count":1""",
                """{"orig_msg_id":"c#m1","impression_count":2""",
                """{"orig_msg_id":"gap","impression_count":1"""), impressions)
        assertTrue(outbox().none { it.first == 43 })
        // Only gap remains stored; c#m1 was removed on reaching its count.
        assertEquals(setOf("gap"), app().getSharedPreferences("brimevio_inappmessage_store", 0).all.keys)
    }
}
