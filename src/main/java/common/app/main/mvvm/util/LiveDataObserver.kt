package common.app.main.mvvm.util

import androidx.lifecycle.Observer
import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.mvvm.model.bean.HomeUpdateBean
import com.valrano.manhuasa.mvvm.viewmode.HomeUpdateListViewModelImpl

/** Hands the update list to the view model's view. */
class LiveDataObserver(private val vm: HomeUpdateListViewModelImpl) : Observer<Bean<List<HomeUpdateBean>>> {
    override fun onChanged(t: Bean<List<HomeUpdateBean>>) {
        vm.view?.onSuccess(t)
    }
}
