package co.brimevio.plus

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import co.brimevio.plus.fcm.BrimevioFCM
import co.brimevio.plus.inappmessaging.BrimevioInAppMessaging
import co.brimevio.plus.inappmessaging.dagger.InAppMessagingComponent
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.dagger.CoreComponent
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The host app: starts Brimevio from its Application, as an app does.
 */
class HostApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // Because initialization happens here, every Robolectric test starts with Brimevio set up
        // via @Config(application).
        Brimevio.initialize(this)
    }
}

fun app(): Application = RuntimeEnvironment.getApplication()

fun inAppMessaging() = Brimevio.getBrimevioService(BrimevioInAppMessaging::class.java)!!

fun fcm() = Brimevio.getBrimevioService(BrimevioFCM::class.java)!!

fun outbox() = BrimevioInternals.getComponent(CoreComponent::class.java)!!.postOffice().outbox

fun resumedActivity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

/**
 * A message from the Brimevio server, as the app's Firebase service hands it in.
 */
fun serverMessage(type: Int, json: String) = fcm().fcmHandler.onMessageReceived(mapOf(type.toString() to json))

/**
 * Runs the main looper until condition holds; background work (downloads, the trigger stream)
 * runs meanwhile.
 */
fun waitUntil(condition: () -> Boolean) {
    // The deadline uses wall time, since background threads run in real time beside the paused
    // main looper.
    val deadline = System.currentTimeMillis() + 5000
    while (true) {
        // Robolectric's main looper runs queued work only when idled, so it is idled on every
        // pass.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < deadline) { "Timed out waiting" }
        // The sleep gives background threads time before the next check.
        Thread.sleep(10)
    }
}

/**
 * Lets the pending work settle when nothing is expected to happen.
 */
fun settle() {
    // This is about 200 ms of idling, which gives pending work a chance to finish.
    repeat(20) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

fun displayer() = BrimevioInternals.getComponent(InAppMessagingComponent::class.java)!!
        .getObservers().displayer

/**
 * The content of the popup shown now, or null.
 */
fun shownView(): View? = displayer()?.takeIf { it.isShowing() }?.popupWindow?.contentView

/**
 * This throws a NullPointerException if no view has the tag.
 */
fun View.text(tag: String) = findViewWithTag<TextView>(tag).text.toString()
