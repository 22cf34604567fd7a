/*
 * Loads the coupon status and the video unlock count; the view model starts each load, and the
 * view receives each result or the error.
 */
package app.comic.core.mvvm.contract

import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.mvvm.model.bean.CouponStatus
import com.valrano.manhuasa.mvvm.model.bean.VideoUnlockNum

interface UserCouponStatusView {
    fun onCouponStatus(bean: Bean<CouponStatus>)
    fun onVideoUnlockNum(bean: Bean<VideoUnlockNum>)
    fun onError(e: Throwable)
}

interface UserCouponStatusViewModel {
    fun loadVideoUnlockNum()
    fun loadCouponStatus()
}
