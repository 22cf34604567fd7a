package com.valrano.manhuasa.app

import android.content.Context
import app.tools.core.util.JsonUtils
import com.google.gson.Gson
import com.shulin.tools.base.BaseLiveData
import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.mvvm.model.bean.Config
import com.valrano.manhuasa.mvvm.model.bean.UserInfo
import com.valrano.manhuasa.mvvm.model.bean.VoucherDetail

/** App-wide state; the signed-in user, token and user id survive restarts in the "userInfo" preferences. */
object AppState {
    @JvmField var userInfo: UserInfo? = null
    @JvmField var userInfoData = BaseLiveData<Bean<UserInfo>>()
    @JvmField var config = Config()
    @JvmField var voucherDetail: VoucherDetail? = null
    @JvmField var token: String? = null
    @JvmField var accessToken: String? = null
    @JvmField var userId: String? = null
    @JvmField var smsMobile: String? = null
    @JvmField var smsSendTime = 0L

    private fun save(key: String, value: String) {
        App.instance?.getSharedPreferences("userInfo", Context.MODE_PRIVATE)?.edit()?.putString(key, value)?.apply()
    }

    @JvmStatic fun saveUserId(id: String) {
        userId = id
        save("userId", id)
    }

    @JvmStatic fun saveToken(value: String) {
        token = value
        save("token", value)
    }

    /** A signed-in or changed user: AppState and its observers get it, and the preferences keep it for the next start. */
    @JvmStatic fun saveUserInfo(bean: Bean<UserInfo>) {
        val user = bean.data ?: return
        userInfo = user
        user.access_token?.let { accessToken = it }
        JsonUtils.toJson(user)?.let { save("userInfo", it) }
        userInfoData.value = bean
    }

    @JvmStatic fun saveSmsMobile(mobile: String) {
        smsMobile = mobile
    }

    /** Start-up state: what the preferences hold, defaults for the rest. */
    @JvmStatic fun restore(context: Context) {
        val prefs = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
        val user = prefs.getString("userInfo", null)?.let { Gson().fromJson(it, UserInfo::class.java) }
        userInfo = user
        accessToken = user?.access_token
        token = prefs.getString("token", null)
        userId = prefs.getString("userId", null)
        config = Config()
        voucherDetail = null
        smsMobile = null
        smsSendTime = 0L
        userInfoData = BaseLiveData()
        if (user != null) userInfoData.value = Bean<UserInfo>().apply { code = 200; data = user }
    }
}
