/*
 * Carries out JointMemberApi through the object ApiClient.create returns for it, on a ModelHolder
 * base.
 */
package common.app.main.mvvm.model

import app.tools.core.base.ModelHolder
import app.tools.core.net.ApiClient
import common.app.main.mvvm.contract.JointMemberApi

class JointMemberDisposable : ModelHolder(), JointMemberApi by ApiClient.create(JointMemberApi::class.java)
