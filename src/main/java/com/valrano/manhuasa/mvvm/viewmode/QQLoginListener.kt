package com.valrano.manhuasa.mvvm.viewmode

import app.core.main.module.model.LoginModelImpl
import app.tools.core.base.ResultObserver
import com.shulin.tools.bean.Bean
import com.tencent.tauth.IUiListener
import com.valrano.manhuasa.app.App
import com.valrano.manhuasa.mvvm.model.bean.UserInfo
import com.valrano.manhuasa.mvvm.view.utils.ToastUtils
import org.json.JSONObject

/** The app's QQ login callback: signs in at the server with the response's openid and access_token, as the SMS login does; a cancel changes nothing. */
class QQLoginListener : IUiListener {
    override fun onComplete(response: Any?) {
        val json = response as JSONObject
        App.instance.subscribeOnline(LoginModelImpl().requestLoginByQQ(json.optString("openid"), json.optString("access_token")),
            object : ResultObserver<Bean<UserInfo>>() {
                override fun onSuccess(bean: Bean<UserInfo>) = if (bean.code == 200) signIn(bean, "QQ") else ToastUtils.show(bean.msg)

                override fun onFailure(e: Throwable) = ToastUtils.show(e.message)
            })
    }

    override fun onCancel() {}
}
