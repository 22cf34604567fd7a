/*
 * Routes a LiveData value to the shelf view by kind: 0 goes to onFollow, 1 goes to onUnfollow, and
 * any other kind throws. The value is cast to Bean<String> without a check.
 */
package com.valrano.manhuasa.mvvm.viewmode

import androidx.lifecycle.Observer
import com.shulin.tools.bean.Bean

class ShelfFollowObserver<T>(private val kind: kotlin.Int, private val viewModel: ShelfFollowViewModelImpl): Observer<Any> {
    override fun onChanged(t: Any) {

        when (this.kind) {
            0 -> {
                (t as Bean<String>).run {
                    viewModel.view?.onFollow(this)
                }
            }

            1 -> {
                (t as Bean<String>).run {
                    viewModel.view?.onUnfollow(this)
                }
            }

            else -> throw NullPointerException()
        }
    }
}
