/*
 * Submits a profile edit made of nickname, gender and sign.
 */
package app.comic.core.mvvm.contract

interface UserEditViewModel {
    fun editUser(nickname: String, gender: Int, sign: String)
}
