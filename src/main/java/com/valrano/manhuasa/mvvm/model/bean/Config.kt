/*
 * The nested ad-display and version holders keep their one integer each, defaulting to zero.
 */
package com.valrano.manhuasa.mvvm.model.bean

/** App configuration the screens read. */
data class Config(
    var versionControl: Int = 0,
    var coMember: String = "0",
    var adDisplay: AdDisplay? = null,
    var version: Version? = null
) {
    data class AdDisplay(var floatingAd: Int = 0)
    data class Version(var versionCode: Int = 0)
}
