package com.valrano.manhuasa.mvvm.model.bean

import android.view.View

/** One entry of the Mine page menu. */
class MyFragmentItem(
    val title: String,
    var subTitle: String = "",
    var subBg: Int = 0,
    var dotVisibility: Int = View.GONE,
    val icon: Int = 0
)
