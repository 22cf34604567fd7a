package com.valrano.manhuasa.mvvm.view.utils

import android.app.Activity
import android.content.Intent
import com.valrano.manhuasa.mvvm.view.activity.LoginSmsActivity

object ShanYanUtils {
    /** Opens the login screen. */
    fun openLogin(activity: Activity?) {
        activity?.startActivity(Intent(activity, LoginSmsActivity::class.java))
    }
}
