package app.comic.core.mvvm.contract

import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.mvvm.model.bean.UserInfo

/** View of UserRefreshViewModelImpl: the refreshed user, or the failure. */
interface MyInfoView {
    fun onUserInfo(bean: Bean<UserInfo>)
    fun onError(e: Throwable)
}
