/*
 * A TitleActivity with a fixed title that adds nothing to its content area.
 */
package com.valrano.manhuasa.mvvm.view.activity

class TeamworkActivity : TitleActivity("商务合作")
