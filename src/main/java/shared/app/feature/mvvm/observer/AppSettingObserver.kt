package shared.app.feature.mvvm.observer

import androidx.lifecycle.Observer
import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.mvvm.model.bean.AppSetting
import com.valrano.manhuasa.mvvm.viewmode.AppSettingViewModelImpl

/** Hands the app settings to the view model's view. */
class AppSettingObserver(private val viewModel: AppSettingViewModelImpl) : Observer<Bean<AppSetting>> {
    override fun onChanged(bean: Bean<AppSetting>) {
        viewModel.view?.onAppSetting(bean)
    }
}
