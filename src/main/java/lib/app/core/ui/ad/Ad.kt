/*
 * Declares the ad contracts. AdApi fetches the ads of one position as an Observable, and
 * AdDisposable carries it out through ApiClient.create. AdvertisementContract names the request,
 * and AdCallback names its result and error callbacks.
 */
package lib.app.core.ui.ad

import app.tools.core.base.ModelHolder
import app.tools.core.net.ApiClient
import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.mvvm.model.bean.AD
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface AdCallback {
    fun onAdLoaded(bean: Bean<List<AD>>)
    fun onError(e: Throwable)
}

interface AdvertisementContract {
    fun loadAd(type: String)
}

/** The ad list of one position (also the Retrofit interface behind AdDisposable). */
interface AdApi {
    @GET("home/ad")
    fun ads(@Query("type") type: String): Observable<Bean<List<AD>>>
}

class AdDisposable : ModelHolder(), AdApi by ApiClient.create(AdApi::class.java)
