/*
 * Implements VideoModel by delegating each call to the object that ApiClient.create returns for
 * that interface.
 */
package com.valrano.manhuasa.mvvm.model

import app.tools.core.base.ModelHolder
import app.tools.core.net.ApiClient
import com.valrano.manhuasa.mvvm.contract.VideoModel

class VideoModelImpl : ModelHolder(), VideoModel by ApiClient.create(VideoModel::class.java)
