/*
 * A model object that delegates every PayModel call to an ApiClient Retrofit proxy.
 */
package app.main.shared.mvvm.model

import app.main.shared.mvvm.contract.PayModel
import app.tools.core.base.ModelHolder
import app.tools.core.net.ApiClient

class PayModelImpl : ModelHolder(), PayModel by ApiClient.create(PayModel::class.java)
