/*
 * Fetches suggested comics from a ComicLikeHolder model and passes the answer or the error to the
 * view.
 */
package com.valrano.manhuasa.mvvm.viewmode

import app.core.mvvm.model.ComicLikeHolder
import app.core.mvvm.view.contract.ComicLikeModel
import app.core.mvvm.view.contract.ComicLikeView
import app.core.mvvm.view.contract.ComicLikeViewModel
import app.tools.core.base.ObserverAdapter
import app.tools.core.base.ResultObserver
import com.shulin.tools.base.BaseViewModel
import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.mvvm.model.bean.Comic
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Loads the comics suggested to the user for DownloadFragment's empty view. */
class ComicLikeViewModelImpl : BaseViewModel<ComicLikeView, ComicLikeModel>(), ComicLikeViewModel {
    override fun createModel(): ComicLikeModel = ComicLikeHolder()

    override fun loadLikeComics() {
        // The model must have been created by createModel first. There is no connectivity check,
        // so the request is always sent on IO and delivered on the main thread, and an offline
        // failure reaches onFailure.
        model!!.likeComics().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe(ObserverAdapter(object : ResultObserver<Bean<List<Comic>>>() {
                override fun onSuccess(bean: Bean<List<Comic>>) {
                    // The whole Bean goes to the view without a code check, so the view decides
                    // what a non-200 answer means.
                    view?.showLikeComics(bean)
                }

                override fun onFailure(e: Throwable) {
                    view?.onError(e)
                }
            }))
    }
}
