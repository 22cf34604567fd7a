/*
 * Fetches interaction messages by page and size through MessageModel. Answers do not go to the
 * view directly: onSuccess sets interactMessages, and an observer registered in createModel
 * forwards each value to the view. Errors go straight to view.onError. When offline, no request is
 * sent and BusEvent 99 is posted.
 */
package com.valrano.manhuasa.mvvm.viewmode

import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.Observer
import app.main.mvvm.model.MessageModel
import app.main.mvvm.view.contract.MessageView
import app.main.mvvm.view.contract.MessageViewModel
import app.tools.core.base.ObserverAdapter
import app.tools.core.base.ResultObserver
import com.shulin.tools.base.BaseLiveData
import com.shulin.tools.base.BaseViewModel
import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.mvvm.model.bean.message.InteractMessage
import com.valrano.manhuasa.mvvm.model.bean.message.MessageList
import common.tools.core.event.BusEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/** Loads the signed-in user's interaction messages a page at a time and hands them to view.onInteractMessagesLoaded. */
class MessageViewModelImpl : BaseViewModel<MessageView, MessageModel>(), MessageViewModel {

    /**
     * Created in createModel, and reading it before then throws.
     */
    lateinit var interactMessages: BaseLiveData<Bean<MessageList<InteractMessage>>>

    override fun createModel(): MessageModel {
        interactMessages = BaseLiveData()
        // lifecycleOwner must be set before createModel, or no observer is registered and answers
        // never reach the view.
        lifecycleOwner?.let { owner -> interactMessages.observe(owner, Observer { view?.onInteractMessagesLoaded(it) }) }
        return MessageModel()
    }

    override fun loadInteractMessages(page: Int, size: Int) {
        val observer = object : ResultObserver<Bean<MessageList<InteractMessage>>>() {
            override fun onError(e: Throwable) {
                view?.onError(e)
            }

            override fun onSuccess(bean: Bean<MessageList<InteractMessage>>) {
                interactMessages.value = bean
            }
        }
        // activeNetworkInfo is null when there is no network, and the code treats that as offline,
        // the same as an unavailable one.
        val network = (getContext()!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        if (network != null && network.isAvailable) {
            model!!.interactMessages(page, size).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(ObserverAdapter(observer))
        } else {
            // When offline, onError gets an empty Throwable at once, BusEvent 99 is posted, and
            // interactMessages keeps its previous value.
            observer.onError(Throwable())
            EventBus.getDefault().post(BusEvent(99, null))
        }
    }
}
