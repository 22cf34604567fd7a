package app.core.mvvm.view.page.callback

/** Told when DownloadFragment has reloaded its list. */
interface RefreshCallback {
    fun onRefreshed()
}
