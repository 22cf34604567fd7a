/*
 * Carries out CommentApi through the object ApiClient.create returns for it, on a ModelHolder
 * base.
 */
package common.app.mvvm.main.model

import app.tools.core.base.ModelHolder
import app.tools.core.net.ApiClient
import common.app.mvvm.main.contract.CommentApi

class CommentDisposable : ModelHolder(), CommentApi by ApiClient.create(CommentApi::class.java)
