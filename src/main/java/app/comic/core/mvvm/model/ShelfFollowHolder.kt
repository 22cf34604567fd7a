/*
 * A model object whose follow and unfollow calls are delegated to an ApiClient Retrofit proxy.
 */
package app.comic.core.mvvm.model

import app.comic.core.mvvm.contract.ShelfFollowModel
import app.tools.core.base.ModelHolder
import app.tools.core.net.ApiClient

class ShelfFollowHolder : ModelHolder(), ShelfFollowModel by ApiClient.create(ShelfFollowModel::class.java)
