/*
 * Resets a password from mobile, new password and verify code, and reports its result or the
 * error.
 */
package app.comic.core.mvvm.contract

import com.shulin.tools.bean.Bean

interface UserForgetPasswordViewModel {
    fun resetPassword(mobile: String, password: String, verify: String)
}

interface UserForgetPasswordView {
    fun onForgetPassword(bean: Bean<Any>)
    fun onError(e: Throwable)
}
