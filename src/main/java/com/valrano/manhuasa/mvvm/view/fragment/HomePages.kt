package com.valrano.manhuasa.mvvm.view.fragment

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.tools.core.util.ActivityRouter
import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.R
import com.valrano.manhuasa.mvvm.view.activity.ComicDetailsActivity
import com.valrano.manhuasa.mvvm.view.utils.ToastUtils

/** Reports (viewport height, scroll offset) on every scroll, the pair HomeFragment's scrollListeners take. */
internal fun RecyclerView.onScrollY(report: (Int, Int) -> Unit) = addOnScrollListener(object : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) =
        report(recyclerView.height, recyclerView.computeVerticalScrollOffset())
})

/** Height of HomeFragment's top bar: the status bar plus 46dp. */
internal fun Context.homeTopBarHeight(): Int {
    val id = resources.getIdentifier("status_bar_height", "dimen", "android")
    return (if (id > 0) resources.getDimensionPixelSize(id) else 0) + (46 * resources.displayMetrics.density).toInt()
}

internal fun openComic(id: String) {
    val bundle = Bundle()
    bundle.putString("id", id)
    ActivityRouter.startActivity(ComicDetailsActivity::class.java, bundle)
}

/** The data of a successful answer; otherwise the server's message is shown and the result is null. */
internal fun <T> Bean<T>.dataOrToast(context: Context?): T? {
    if (code == 200) return data
    context?.let { ToastUtils.show(it, msg) }
    return null
}

internal fun Context?.toastLoadFailed() {
    this?.let { ToastUtils.show(it, it.getString(R.string.home_load_failed)) }
}
