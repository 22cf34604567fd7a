/*
 * LiveData observers that forward each coupon status or video unlock result to the view model's
 * current view. When that view is null, the result is dropped.
 */
package app.comic.core.mvvm.observer

import androidx.lifecycle.Observer
import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.mvvm.model.bean.CouponStatus
import com.valrano.manhuasa.mvvm.model.bean.VideoUnlockNum
import com.valrano.manhuasa.mvvm.viewmode.UserCouponStatusViewModelImpl

/**
 * Holds the view model rather than the view, so the view is read at each delivery.
 */
class CouponStatusObserver<T>(private val viewModel: UserCouponStatusViewModelImpl) : Observer<Bean<CouponStatus>> {
    override fun onChanged(bean: Bean<CouponStatus>) {
        viewModel.view?.onCouponStatus(bean)
    }
}

class VideoUnlockObserver<T>(private val viewModel: UserCouponStatusViewModelImpl) : Observer<Bean<VideoUnlockNum>> {
    override fun onChanged(bean: Bean<VideoUnlockNum>) {
        viewModel.view?.onVideoUnlockNum(bean)
    }
}
