/*
 * The single callback through which a view receives the app-settings Bean.
 */
package shared.app.feature.mvvm.contract

import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.mvvm.model.bean.AppSetting

interface AppSettingView {
    fun onAppSetting(bean: Bean<AppSetting>)
}
