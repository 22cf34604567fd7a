package com.valrano.manhuasa.mvvm.view.activity

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.tools.core.base.ResultObserver
import com.shulin.tools.base.BaseViewModel
import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.R
import com.valrano.manhuasa.mvvm.viewmode.subscribeOnline
import io.reactivex.Observable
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
fun <T> TextView.request(source: Observable<T>, ok: (T) -> Unit) = context.subscribeOnline(source, object : ResultObserver<T>() {
    override fun onSuccess(t: T) = ok(t)
    override fun onFailure(e: Throwable) = showError(e)
})

fun TextView.showError(e: Throwable) {
    text = e.message ?: context.getString(R.string.network_unavailable)
}

/** The answer's data, or null with the server's message shown here. */
fun <T> TextView.ok(bean: Bean<T>): T? = if (bean.code == 200) bean.data else {
    text = bean.msg
    null
}
