/*
 * Carries out AppSettingContract through the object ApiClient.create returns for it, on a
 * ModelHolder base.
 */
package shared.app.feature.mvvm.model

import app.tools.core.base.ModelHolder
import app.tools.core.net.ApiClient
import shared.app.feature.mvvm.contract.AppSettingContract

class AppSettingModelImpl : ModelHolder(), AppSettingContract by ApiClient.create(AppSettingContract::class.java)
