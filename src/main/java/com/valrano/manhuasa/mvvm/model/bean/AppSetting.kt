package com.valrano.manhuasa.mvvm.model.bean

/** App settings the server sends: the newest version name and the service contact. */
class AppSetting(val version: String? = null, val contact: String? = null)
