/*
 * Loads a task list and completes tasks, fetching both from a MyHomeModelImpl and passing results
 * to the view through two live-data holders. createModel must run first, because it builds both
 * holders and binds them to lifecycleOwner. The request methods then check connectivity, run the
 * model call and store each success in a holder whose observer calls the view. Failures and
 * offline calls go straight to view.onError.
 */
package com.valrano.manhuasa.mvvm.viewmode

import android.content.Context
import android.net.ConnectivityManager

import androidx.lifecycle.Observer

import com.valrano.manhuasa.mvvm.model.bean.Task
import com.shulin.tools.base.BaseLiveData
import com.shulin.tools.base.BaseViewModel
import com.shulin.tools.bean.Bean

import app.main.shared.mvvm.contract.MyHomeModel
import app.main.shared.mvvm.contract.MyTaskView
import app.main.shared.mvvm.contract.MyTaskViewModel
import app.main.shared.mvvm.model.MyHomeModelImpl
import app.tools.core.base.ObserverAdapter
import app.tools.core.base.ResultObserver
import common.tools.core.event.BusEvent

import org.greenrobot.eventbus.EventBus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MyTaskViewModelImpl : BaseViewModel<MyTaskView, MyHomeModel>(), MyTaskViewModel {

    /**
     * Assigned only in createModel, so reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var taskList: BaseLiveData<Bean<Task>>

    lateinit var taskCompleted: BaseLiveData<Bean<Int>>

    override fun createModel(): MyHomeModel {
        taskList = BaseLiveData()
        // Both lifecycleOwner and, when a value arrives, view must be non-null, since both use !!.
        taskList.observe(lifecycleOwner!!, object : Observer<Bean<Task>> {
            override fun onChanged(bean: Bean<Task>) {
                view!!.showTaskList(bean)
            }
        })
        taskCompleted = BaseLiveData()
        taskCompleted.observe(lifecycleOwner!!, object : Observer<Bean<Int>> {
            override fun onChanged(bean: Bean<Int>) {
                view!!.showTaskCompleted(bean)
            }
        })

        return MyHomeModelImpl()
    }

    override fun completeTask(task_id: String, isDouble: String) {
        val context = getContext()!!
        val observable =
            model!!.completeTask(task_id, isDouble)
        val observer = object : ResultObserver<Bean<Int>>() {
            public override fun onSuccess(bean: Bean<Int>) {
                taskCompleted.value = bean
            }

            override fun onError(e: Throwable) {
                view!!.onError(e)
            }

        }
        // The request is subscribed only when an active network exists and reports available; a
        // null activeNetworkInfo counts as offline.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        if (activeNetwork != null && activeNetwork.isAvailable) {
            // subscribeOn runs the model's work on the I/O scheduler whatever its place in the
            // chain, while observeOn delivers both callbacks on the main thread.
            observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(ObserverAdapter(observer))
        } else {
            // No network: report the error and post event 99
            observer.onError(Throwable())
            EventBus.getDefault().post(BusEvent(99, null))
        }
    }

    override fun loadTaskList() {
        val context = getContext()!!
        val observable = model!!.loadTaskList()
        val observer = object : ResultObserver<Bean<Task>>() {
            public override fun onSuccess(bean: Bean<Task>) {
                taskList.value = bean
            }

            override fun onError(e: Throwable) {
                view!!.onError(e)
            }

        }
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        if (activeNetwork != null && activeNetwork.isAvailable) {
            observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(ObserverAdapter(observer))
        } else {
            // As in completeTask, view.onError gets a plain Throwable synchronously on the calling
            // thread before the bus event is posted.
            observer.onError(Throwable())
            EventBus.getDefault().post(BusEvent(99, null))
        }
    }
}
