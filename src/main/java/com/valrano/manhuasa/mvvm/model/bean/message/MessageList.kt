package com.valrano.manhuasa.mvvm.model.bean.message

/** One page of messages and the user's unread count over all of them. */
class MessageList<T>(var list: List<T>? = null, var unread: Int = 0)

/** Another user's action on one of the user's comments. */
class InteractMessage(var nickname: String = "", var content: String = "", var title: String = "",
                      var time: String = "", var read: Boolean = false)

/** A notice from the app (its list is not loaded by any screen). */
class SystemMessage
