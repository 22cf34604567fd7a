/*
 * Holds a comic's id and title, each defaulting to an empty string.
 */
package com.valrano.manhuasa.mvvm.model.bean

class Comic(var id: String = "", var title: String = "")
