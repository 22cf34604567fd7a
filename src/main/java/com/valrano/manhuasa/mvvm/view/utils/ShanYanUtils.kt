package com.valrano.manhuasa.mvvm.view.utils

import android.app.Activity
import android.content.Intent
import com.valrano.manhuasa.app.AppState
import com.valrano.manhuasa.mvvm.view.activity.LoginSmsActivity
import onekey.OneKeyLogin

object ShanYanUtils {
    /** Opens the login screen, with the one-key SDK's token ready for its one-key button. */
    fun openLogin(activity: Activity?) {
        if (AppState.token == null) AppState.token = OneKeyLogin.getToken()
        activity?.startActivity(Intent(activity, LoginSmsActivity::class.java))
    }
}
