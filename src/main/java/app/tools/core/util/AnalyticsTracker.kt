package app.tools.core.util

import com.valrano.manhuasa.app.AppState
import com.valrano.manhuasa.mvvm.view.utils.VipUtils
import org.json.JSONObject

object AnalyticsTracker {
    /** Adds the parameters every analytics event carries: the user id and the VIP flag. */
    @JvmStatic fun addCommonParams(json: JSONObject) {
        json.put("userId", AppState.userInfo?.id ?: 0).put("isVip", VipUtils.isVip())
    }
}
