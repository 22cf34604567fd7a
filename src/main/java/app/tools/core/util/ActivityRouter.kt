/*
 * Tracks the most recently resumed activity through lifecycle callbacks and starts screens from
 * it. With none tracked, it starts them from the application with FLAG_ACTIVITY_NEW_TASK. track
 * must run before routing, or no activity is remembered.
 */
package app.tools.core.util

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.valrano.manhuasa.app.App
import java.lang.ref.WeakReference

/** Starts screens from the last resumed activity, else from the application as a new task. */
object ActivityRouter {
    /**
     * Weak, so a tracked activity can still be garbage-collected.
     */
    private var current: WeakReference<Activity>? = null

    @JvmStatic fun track(app: Application) {
        current = null
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) { current = WeakReference(activity) }
            // Clears only when the destroyed activity is the tracked one; another activity's
            // destruction leaves it in place.
            override fun onActivityDestroyed(activity: Activity) { if (current?.get() === activity) current = null }
            override fun onActivityCreated(activity: Activity, state: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
        })
    }

    @JvmStatic fun startActivity(cls: Class<*>) = startActivity(cls, null)

    @JvmStatic fun startActivity(cls: Class<*>, bundle: Bundle?) {
        val activity = current?.get()
        val context = activity ?: App.instance
        val intent = Intent(context, cls)
        if (bundle != null) intent.putExtras(bundle)
        // Starting an activity from a non-activity context needs the new-task flag.
        if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
