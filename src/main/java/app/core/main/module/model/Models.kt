/*
 * Model objects for the login and privacy calls, each delegating its interface to an ApiClient
 * Retrofit proxy.
 */
package app.core.main.module.model

import app.core.main.module.contract.LoginModel
import app.core.main.module.contract.PrivacyModel
import app.tools.core.base.ModelHolder
import app.tools.core.net.ApiClient

class LoginModelImpl : ModelHolder(), LoginModel by ApiClient.create(LoginModel::class.java)

class PrivacyModelImpl : ModelHolder(), PrivacyModel by ApiClient.create(PrivacyModel::class.java)
