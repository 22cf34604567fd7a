package app.main.shared.mvvm.observer

import app.tools.core.base.ResultObserver
import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.R
import com.valrano.manhuasa.app.App
import com.valrano.manhuasa.app.AppState
import com.valrano.manhuasa.mvvm.model.bean.UserInfo
import com.valrano.manhuasa.mvvm.view.utils.ToastUtils

/** A paid order's user becomes the app's user, so every observer of AppState.userInfoData sees the membership; failures are toasted. */
class PaymentStatusObserver : ResultObserver<Bean<UserInfo>>() {
    override fun onSuccess(bean: Bean<UserInfo>) {
        if (bean.code != 200) return ToastUtils.show(bean.msg)
        AppState.saveUserInfo(bean)
    }

    override fun onFailure(e: Throwable) = ToastUtils.show(e.message ?: App.instance.getString(R.string.network_unavailable))
}
