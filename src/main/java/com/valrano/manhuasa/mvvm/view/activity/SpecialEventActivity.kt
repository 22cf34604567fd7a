package com.valrano.manhuasa.mvvm.view.activity

/** Buying VIP for a user whose voucher is of type 3: the VIP purchase screen under the event's title. */
class SpecialEventActivity : Vip2Activity("限时特惠")
