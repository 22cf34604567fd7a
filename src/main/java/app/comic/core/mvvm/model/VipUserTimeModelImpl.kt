/*
 * A model object that delegates every UserModel call to an ApiClient Retrofit proxy.
 */
package app.comic.core.mvvm.model

import app.comic.core.mvvm.contract.UserModel
import app.tools.core.base.ModelHolder
import app.tools.core.net.ApiClient

class VipUserTimeModelImpl : ModelHolder(), UserModel by ApiClient.create(UserModel::class.java)
