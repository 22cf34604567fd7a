/*
 * Carries out CouponModel through the object ApiClient.create returns for it, on a ModelHolder
 * base.
 */
package shared.app.feature.mvvm.model

import app.tools.core.base.ModelHolder
import app.tools.core.net.ApiClient
import shared.app.feature.mvvm.contract.CouponModel

class CouponModelImpl : ModelHolder(), CouponModel by ApiClient.create(CouponModel::class.java)
