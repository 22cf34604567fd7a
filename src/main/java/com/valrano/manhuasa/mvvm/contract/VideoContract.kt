package com.valrano.manhuasa.mvvm.contract

import com.shulin.tools.bean.Bean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/** The short-video feed (also the Retrofit interface behind VideoModelImpl); data is Base64 of a JSON array of video ids. */
interface VideoModel {
    @GET("video/list")
    fun loadVideoList(@Query("page") page: Int, @Query("size") size: Int): Observable<Bean<String>>
}

interface VideoListView {
    fun onVideoListLoaded(bean: Bean<String>)
    fun onError(e: Throwable)
}

interface VideoListVideoModel {
    fun loadVideoList(page: Int, pageSize: Int)
}
