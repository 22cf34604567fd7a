/*
 * A model object that delegates every MyHomeModel call to an ApiClient Retrofit proxy.
 */
package app.main.shared.mvvm.model

import app.main.shared.mvvm.contract.MyHomeModel
import app.tools.core.base.ModelHolder
import app.tools.core.net.ApiClient

class MyHomeModelImpl : ModelHolder(), MyHomeModel by ApiClient.create(MyHomeModel::class.java)
