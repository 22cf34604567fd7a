/*
 * A model object that delegates the suggested-comics call to an ApiClient Retrofit proxy.
 */
package app.core.mvvm.model

import app.core.mvvm.view.contract.ComicLikeModel
import app.tools.core.base.ModelHolder
import app.tools.core.net.ApiClient

class ComicLikeHolder : ModelHolder(), ComicLikeModel by ApiClient.create(ComicLikeModel::class.java)
