/*
 * Carries out HomeApi through the object ApiClient.create returns for it.
 */
package common.app.mvvm.main.model

import app.tools.core.base.ModelHolder
import app.tools.core.net.ApiClient
import common.app.mvvm.main.contract.HomeApi

class HomeRecommendDisposable : ModelHolder(), HomeApi by ApiClient.create(HomeApi::class.java)
