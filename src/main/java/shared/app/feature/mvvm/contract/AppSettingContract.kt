package shared.app.feature.mvvm.contract

import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.mvvm.model.bean.AppSetting
import com.valrano.manhuasa.mvvm.model.bean.Config
import io.reactivex.Observable
import retrofit2.http.GET

/** The app settings and app config calls (also the Retrofit interface behind AppSettingModelImpl). */
interface AppSettingContract {
    @GET("mine/setting")
    fun requestAppSetting(): Observable<Bean<AppSetting>>

    @GET("app/config")
    fun requestConfig(): Observable<Bean<Config>>
}
