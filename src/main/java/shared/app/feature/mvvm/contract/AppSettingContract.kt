package shared.app.feature.mvvm.contract

import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.mvvm.model.bean.AppSetting
import io.reactivex.Observable
import retrofit2.http.GET

/** The app settings call (also the Retrofit interface behind AppSettingModelImpl). */
interface AppSettingContract {
    @GET("mine/setting")
    fun requestAppSetting(): Observable<Bean<AppSetting>>
}
