/*
 * Requests one page of the feed by page number and size through VideoModelImpl and passes the
 * answer or the error to the view.
 */
package com.valrano.manhuasa.mvvm.viewmode

import app.tools.core.base.ObserverAdapter
import app.tools.core.base.ResultObserver
import com.shulin.tools.base.BaseViewModel
import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.mvvm.contract.VideoListVideoModel
import com.valrano.manhuasa.mvvm.contract.VideoListView
import com.valrano.manhuasa.mvvm.contract.VideoModel
import com.valrano.manhuasa.mvvm.model.VideoModelImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Loads a page of the short-video feed for VideoFragment. */
class VideoListVideoModelImpl : BaseViewModel<VideoListView, VideoModel>(), VideoListVideoModel {
    override fun createModel(): VideoModel = VideoModelImpl()

    override fun loadVideoList(page: Int, pageSize: Int) {
        // There is no connectivity check. The request runs on IO and is handled on the main
        // thread, and the model must have been created first.
        model!!.loadVideoList(page, pageSize)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(ObserverAdapter(object : ResultObserver<Bean<String>>() {
                override fun onSuccess(bean: Bean<String>) {
                    // The feed's data is a String and is passed on as it came, with its code
                    // unchecked.
                    view?.onVideoListLoaded(bean)
                }

                override fun onFailure(e: Throwable) {
                    view?.onError(e)
                }
            }))
    }
}
