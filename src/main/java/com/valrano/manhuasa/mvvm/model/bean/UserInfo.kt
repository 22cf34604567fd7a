package com.valrano.manhuasa.mvvm.model.bean

/** The signed-in user as the server sends it; isvip 7 is a member, 2, 3, 4, 5 and 10 members who can upgrade. */
data class UserInfo(
    var id: Int? = null,
    var access_token: String? = null,
    var nickname: String? = null,
    var username: String? = null,
    var thumb: String? = null,
    var idnumber: String? = null,
    var isvip: Int? = null,
    var vipetime: String? = null,
    var sign: String? = null,
    var score: Int = 0,
    var isTourist: Int = 0,
    var todaySign: Int = 0,
    var privacyMode: Int = 0,
    /** 1 male, 2 female. */
    var gender: Int = 0
)
