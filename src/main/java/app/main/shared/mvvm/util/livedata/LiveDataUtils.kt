package app.main.shared.mvvm.util.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.shulin.tools.base.BaseViewModel

object LiveDataUtils {
    /** Observes data for the view model's lifecycle owner; without one nothing is attached. */
    fun <T> observe(viewModel: BaseViewModel<*, *>, data: LiveData<T>, observer: Observer<in T>) {
        viewModel.lifecycleOwner?.let { data.observe(it, observer) }
    }
}
