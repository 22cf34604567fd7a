package com.valrano.manhuasa.mvvm.model.bean.message

/** The Mine page's message info: how many messages the user has unread. */
class MyInfo(val messageCount: Int = 0)
