/*
 * Routes a LiveData value to the user-edit view by kind: 0 goes to onProfileData, 1 goes to
 * onEditUserInfo, and any other kind throws. The value is cast to Bean<Any> without a check.
 */
package com.valrano.manhuasa.mvvm.viewmode

import androidx.lifecycle.Observer
import com.shulin.tools.bean.Bean

class UserEditObserver<T>(private val kind: kotlin.Int, private val viewModel: UserEditViewModelImpl): Observer<Any> {
    override fun onChanged(t: Any) {
        when (this.kind) {
            0 -> {
                (t as Bean<Any>).run {
                    viewModel.view?.onProfileData(this)
                }
            }

            1 -> {
                (t as Bean<Any>).run {
                    viewModel.view?.onEditUserInfo(this)
                }
            }

            else -> throw NullPointerException()
        }
    }
}
