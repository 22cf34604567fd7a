/*
 * Holds a banner's id and title, both defaulting to empty strings.
 */
package com.valrano.manhuasa.mvvm.model.bean

class BannerInfo(var id: String = "", var title: String = "")
