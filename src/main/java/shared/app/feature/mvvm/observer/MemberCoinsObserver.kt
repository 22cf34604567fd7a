/*
 * Passes each coin-balance value from a LiveData on to the view model's view.
 */
package shared.app.feature.mvvm.observer

import androidx.lifecycle.Observer
import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.mvvm.model.bean.MemberCoins
import com.valrano.manhuasa.mvvm.viewmode.MemberCoinsViewModelImpl
import shared.app.feature.mvvm.contract.MemberCoinsListener

/** Hands the coin balance to the view model's view. */
class MemberCoinsObserver(private val viewModel: MemberCoinsViewModelImpl) : Observer<Bean<MemberCoins>> {
    /**
     * The as? cast turns a null view, or a view that is not a MemberCoinsListener, into null, so
     * the value is dropped without error.
     */
    override fun onChanged(bean: Bean<MemberCoins>) {
        (viewModel.view as? MemberCoinsListener)?.onMemberCoins(bean)
    }
}
