package com.valrano.manhuasa.mvvm.view.activity

import android.content.Context
import android.net.ConnectivityManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.tools.core.base.ObserverAdapter
import app.tools.core.base.ResultObserver
import com.shulin.tools.base.BaseViewModel
import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.R
import common.tools.core.event.BusEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

/** The screen's view model of that class, wired to the screen (context, lifecycle owner, view, model). */
@Suppress("UNCHECKED_CAST")
fun <T : BaseViewModel<*, *>> FragmentActivity.wire(cls: Class<T>): T = ViewModelProvider(this).get(cls).also {
    (it as BaseViewModel<Any, Any>).run {
        contextRef = WeakReference(this@wire)
        lifecycleOwner = this@wire
        view = this@wire
        model = createModel()
    }
}

/** Runs a request of a screen whose view model holds none, as the view models do: offline it fails at once and posts BusEvent(99). */
fun <T> TextView.request(source: Observable<T>, ok: (T) -> Unit) {
    val network = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
    if (network != null && network.isAvailable) {
        source.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe(ObserverAdapter(object : ResultObserver<T>() {
                override fun onSuccess(t: T) = ok(t)
                override fun onFailure(e: Throwable) = showError(e)
            }))
    } else {
        showError(Throwable())
        EventBus.getDefault().post(BusEvent(99, null))
    }
}

fun TextView.showError(e: Throwable) {
    text = e.message ?: context.getString(R.string.network_unavailable)
}

/** The answer's data, or null with the server's message shown here. */
fun <T> TextView.ok(bean: Bean<T>): T? = if (bean.code == 200) bean.data else {
    text = bean.msg
    null
}
