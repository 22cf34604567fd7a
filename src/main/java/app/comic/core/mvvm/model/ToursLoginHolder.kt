/*
 * A model object that delegates the one-key login call to an ApiClient Retrofit proxy.
 */
package app.comic.core.mvvm.model

import app.comic.core.mvvm.contract.ToursLoginModel
import app.tools.core.base.ModelHolder
import app.tools.core.net.ApiClient

class ToursLoginHolder : ModelHolder(), ToursLoginModel by ApiClient.create(ToursLoginModel::class.java)
