package lib.app.core.data

/** What this run of the app has already shown, by key. */
object AppCache {
    val shownFlags = HashMap<String, Boolean>()
}
