/*
 * Receives profile data, the result of a profile edit, or the error.
 */
package app.comic.core.mvvm.contract

import com.shulin.tools.bean.Bean

interface UserEditView {
    fun onProfileData(bean: Bean<Any>)
    fun onEditUserInfo(bean: Bean<Any>)
    fun onError(e: Throwable)
}
