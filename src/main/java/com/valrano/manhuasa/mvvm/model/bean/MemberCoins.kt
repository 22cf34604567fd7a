package com.valrano.manhuasa.mvvm.model.bean

/** The member's coin balance. */
class MemberCoins(var coins: Int = 0)
