package com.valrano.manhuasa.mvvm.model.bean

/** The user's voucher; type 3 sends VIP purchases to the special event page. */
data class VoucherDetail(var type: Int = 0)
