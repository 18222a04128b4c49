package co.brimevio.plus

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable

/**
 * Follows the app's activities: [onAppOpened] emits each time an activity starts while none was
 * started, that is each time the app comes to the foreground.
 */
class BrimevioLifecycle(context: Context) : Application.ActivityLifecycleCallbacks {
    /**
     * A PublishRelay does not replay, so a subscriber only sees openings that happen after it
     * subscribes.
     */
    private val appOpened = PublishRelay.create<Unit>()
    val onAppOpened: Observable<Unit> = appOpened
    /**
     * Activities started and not yet stopped.
     */
    private var startedActivities = 0

    /**
     * Throws ClassCastException if the application context is not an Application.
     */
    init {
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityStarted(activity: Activity) {
        // Post-increment compares the old count, so only the step from 0 to 1 emits. During a
        // rotation the new activity starts before the old one stops (1 to 2 to 1), so nothing
        // emits.
        if (startedActivities++ == 0) appOpened.accept(Unit)
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivities--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
