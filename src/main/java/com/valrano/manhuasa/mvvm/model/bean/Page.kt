/*
 * A page of comics; CategoryActivity ignores a page whose list is null.
 */
package com.valrano.manhuasa.mvvm.model.bean

class Page(var list: List<Comic>? = null)
