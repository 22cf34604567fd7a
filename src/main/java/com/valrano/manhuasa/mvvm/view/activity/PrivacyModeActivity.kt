/*
 * Shows the privacy-mode explanation screen and routes the user onward from its one action button.
 * initView observes AppState.userInfoData, which keeps privacyOn and the title and button texts in
 * step with the user's privacyMode flag. It also reads the "form" extra into pageSource. onClick
 * sends VIP users to PrivacyCloseActivity or PrivacyPasswordActivity depending on privacyOn, while
 * non-VIP users get a VIP prompt dialog whose callback runs startVip, forwarding pageSource to a
 * purchase screen. An EventBus event with code 135 and data 1 logs a page-show analytics event.
 */
package com.valrano.manhuasa.mvvm.view.activity

import android.view.View
import androidx.viewbinding.ViewBinding
import com.bytedance.applog.AppLog
import com.valrano.manhuasa.R
import com.valrano.manhuasa.databinding.ActivityPrivacyModeBinding
import com.valrano.manhuasa.mvvm.model.bean.UserInfo
import com.shulin.tools.base.BaseActivity
import com.valrano.manhuasa.app.AppState
import common.app.main.module.base.util.EventLogger
import com.valrano.manhuasa.mvvm.view.utils.VipUtils
import com.valrano.manhuasa.mvvm.view.utils.StringUtils
import common.app.main.module.base.view.dialog.DialogCallback
import common.app.main.module.base.view.dialog.DialogStyle
import common.ext.kit.dialog.DialogUtils
import common.generated.outline.support.BundleUtils
import common.tools.core.event.BusEvent
import app.tools.core.util.ActivityRouter
import app.tools.core.util.AnalyticsTracker
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class PrivacyModeActivity : BaseActivity() {
    /**
     * Mirrors userInfo.privacyMode == 1 and stays false until the first user-info emission, so a
     * tap before then routes as if privacy mode were off.
     */
    private var privacyOn = false
    private var userInfo: UserInfo? = null
    /**
     * Sent on as the "form" extra by startVip; it stays empty unless the launching intent carried
     * "form" as "1" or "0".
     */
    private var pageSource = ""

    override fun bindListeners() {
        (binding as ActivityPrivacyModeBinding).ivQuit.setOnClickListener(this)
        (binding as ActivityPrivacyModeBinding).tvOpen.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivQuit -> {
                finish()
            }

            R.id.tvOpen -> {
                if (VipUtils.isVip()) {
                    if (privacyOn) ActivityRouter.startActivity(PrivacyCloseActivity::class.java)
                    else ActivityRouter.startActivity(PrivacyPasswordActivity::class.java)
                } else {
                    // Non-VIP users never reach the privacy screens from here; the dialog's bound
                    // callback opens the VIP flow instead.
                    val dialog = DialogUtils.createDialog(DialogStyle.VIP_PROMPT)
                    dialog.setOnBind(DialogCallback(dialog) {
                        startVip()
                    })
                    dialog.show(supportFragmentManager)
                }
            }

            else -> {}
        }
    }

    private fun startVip() {
        val bundle = BundleUtils.bundleOf("form", pageSource, "comicId", "")
        // Exactly one of these two lines fires: voucher type 3 opens SpecialEventActivity, and any
        // other type, including a null voucherDetail (whose type compares as not equal to 3),
        // opens Vip2Activity.
        if (AppState.voucherDetail?.type == 3) ActivityRouter.startActivity(SpecialEventActivity::class.java, bundle)
        if (AppState.voucherDetail?.type != 3) ActivityRouter.startActivity(Vip2Activity::class.java, bundle)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BusEvent<Any>) {
        when (event.code) {
            135 -> {
                // Only data equal to 1 is logged, which matches the BusEvent(135, 1) posted by
                // PrivacyPasswordReconfirmActivity after a successful change.
                if (event.data == 1) {
                    val map = BundleUtils.toLinkedMap(
                        "privacyTurnOn",
                        "pageName", "privacyMode",
                        "privacyTurnOn"
                    )
                    val jsonObject = JSONObject(map)
                    AnalyticsTracker.addCommonParams(jsonObject)
                    AppLog.onEventV3("PageShow", jsonObject)
                }
            }
        }
    }

    override fun createBinding(): ViewBinding {
        return ActivityPrivacyModeBinding.inflate(layoutInflater)
    }

    override fun initView() {
        EventLogger.logEvent("privacyExplain")

        // getIdentifier returns 0 when the platform dimension is not found, so the top padding
        // uses the status bar height only for a positive id.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        (binding as ActivityPrivacyModeBinding).fl.setPadding(
            0, if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else -1, 0, 0
        )
        setLightStatusBar(true)

        // With this activity as owner, updates arrive only while it is active, and the texts
        // refresh on every new user-info value, e.g. after privacy mode is turned on further along
        // the flow.
        AppState.userInfoData.observe(this@PrivacyModeActivity) { result ->
            result.let {
                userInfo = it.data
                userInfo?.let {
                    privacyOn = it.privacyMode == 1
                    (binding as ActivityPrivacyModeBinding).tvTitle.text = if (privacyOn) "已开启" else "隐私模式"
                    (binding as ActivityPrivacyModeBinding).tvOpen.text = if (privacyOn) getString(R.string.privacy_on_hint)
                        ?.let { StringUtils.convert(it, "lf") } ?: "" else getString(R.string.privacy_off_hint)
                        ?.let { StringUtils.convert(it, "lf") } ?: ""
                }
            }
        }

        // Example: form "1" logs floatEnter and yields "floatVipPrivacy", form "0" yields
        // "mineVipPrivacy", and a missing extra or any other value yields an empty source.
        pageSource = when (intent.extras?.getString("form")) {
            "1" -> {
                EventLogger.logEvent("floatEnter")
                "floatVipPrivacy"
            }

            "0" -> {
                EventLogger.logEvent("minePageEnter")
                "mineVipPrivacy"
            }

            else -> ""
        }
    }
}
