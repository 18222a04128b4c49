package co.brimevio.plus.inappmessaging.observers

import android.app.Activity
import android.app.Application
import android.os.Bundle
import co.brimevio.plus.inappmessaging.display.DisplayFragment
import co.brimevio.plus.utils.log.Plog
import javax.inject.Inject

class ActivityLifecycleObserver @Inject constructor(): Application.ActivityLifecycleCallbacks {

    /**
     * Holds the activity between resume and pause; pause clears it, and stop and destroy clear it
     * only while it is still that activity, so a non-null value is always the resumed activity.
     */
    var currentActivity: Activity? = null
    /**
     * Set by the display side; each resume re-shows it on the new activity unless it is already
     * showing.
     */
    var displayer: DisplayFragment? = null

    override fun onActivityPaused(activity: Activity) {
        Plog.trace("InAppMessaging","Activity paused","Name" to activity.localClassName )
        // Cleared on pause rather than stop so nothing is shown on an activity that has lost the
        // foreground.
        currentActivity = null
    }

    override fun onActivityResumed(activity: Activity) {
        Plog.trace("InAppMessaging","Activity resumed","Name" to activity.localClassName )
        currentActivity = activity
        // Show the pending message on the resumed activity if it is not already displayed
        displayer?.let {
            // The isShowing check keeps a second resume from showing the same message twice.
            if (!it.isShowing())
                it.show(activity)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        Plog.trace("InAppMessaging","Activity stopped","Name" to activity.localClassName )
        if (currentActivity == activity) currentActivity = null
    }

    override fun onActivityStarted(activity: Activity) {
        Plog.trace("InAppMessaging","Activity started","Name" to activity.localClassName )
    }

    override fun onActivityDestroyed(activity: Activity) {
        Plog.trace("InAppMessaging","Activity destroyed","Name" to activity.localClassName )
        if (currentActivity == activity) currentActivity = null
    }

    override fun onActivitySaveInstanceState(activity: Activity, savedState: Bundle) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Plog.trace("InAppMessaging","Activity created","Name" to activity.localClassName )
    }

}
