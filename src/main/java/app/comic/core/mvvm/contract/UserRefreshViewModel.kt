/*
 * Asks for the current user to be fetched again.
 */
package app.comic.core.mvvm.contract

interface UserRefreshViewModel {
    fun refreshUserInfo()
}
