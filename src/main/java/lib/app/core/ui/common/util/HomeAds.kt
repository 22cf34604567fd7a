package lib.app.core.ui.common.util

import ad.InterstitialAd
import android.content.Context
import android.os.Bundle
import app.tools.core.util.ActivityRouter
import app.tools.core.util.AnalyticsTracker
import com.bytedance.applog.AppLog
import com.valrano.manhuasa.mvvm.model.bean.AD
import com.valrano.manhuasa.mvvm.view.activity.SpecialEventActivity
import com.valrano.manhuasa.mvvm.view.activity.Vip2Activity
import org.json.JSONObject

/** Opens an ad's target: the special event for link "event", else the VIP purchase screen. */
object AdClickHandler {
    fun handle(ad: AD, form: String) {
        val bundle = Bundle()
        bundle.putString("form", form)
        bundle.putString("comicId", "")
        ActivityRouter.startActivity(if (ad.link == "event") SpecialEventActivity::class.java else Vip2Activity::class.java, bundle)
    }
}

/** Reports that a page was shown. */
object PageTracker {
    fun track(page: String) {
        val json = JSONObject().put(page, "showSuccess")
        AnalyticsTracker.addCommonParams(json)
        AppLog.onEventV3("PageShow", json)
    }
}

/** Shows an interstitial ad through the ad SDK. */
object InterstitialHelper {
    fun show(context: Context) = InterstitialAd.show(context)
}
