package common.app.main.module.base.util

import app.tools.core.util.AnalyticsTracker
import com.bytedance.applog.AppLog
import org.json.JSONObject

object EventLogger {
    /** Sends the named event with the common parameters. */
    fun logEvent(name: String) {
        val json = JSONObject()
        AnalyticsTracker.addCommonParams(json)
        AppLog.onEventV3(name, json)
    }
}
