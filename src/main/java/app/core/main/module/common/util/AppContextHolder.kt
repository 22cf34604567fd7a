/*
 * Each read wraps App.instance in a new weak reference to the application.
 */
package app.core.main.module.common.util

import android.content.Context
import com.valrano.manhuasa.app.App
import java.lang.ref.WeakReference

object AppContextHolder {
    val context: WeakReference<Context> get() = WeakReference(App.instance)
}
