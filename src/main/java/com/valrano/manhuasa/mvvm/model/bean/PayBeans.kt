/*
 * Plain holders for VIP exchanges, coin details, tasks, pay items, pay results, coupons, unlock
 * counts and VIP use. Every field has a default, which gives each class a no-argument constructor.
 */
package com.valrano.manhuasa.mvvm.model.bean

class VipExchange(var id: Int = 0, var title: String = "", var coins: Int = 0)

class VipCurrencyDetails(var title: String = "", var coins: Int = 0, var time: String = "")

/**
 * Task only wraps its items, and its list defaults to empty rather than null.
 */
class Task(var list: List<Item> = emptyList()) {
    class Item(var id: String = "", var title: String = "", var coins: Int = 0, var done: Int = 0)
}

class PayItem(var id: String = "", var title: String = "", var price: String = "")

class VipListBean(var list: List<String> = emptyList())

class PayResult(var orderStatus: Int = 0)

class CouponInfo(var id: Int = 0, var title: String = "", var amount: String = "", var status: Int = 0)

class CouponStatus(var status: Int = 0)

class VideoUnlockNum(var num: Int = 0)

class VipUseBean(var isvip: Int = 0, var vipetime: String? = null, var days: Int = 0)
