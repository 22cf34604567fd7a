/*
 * A title screen for online service, with no content of its own.
 */
package com.valrano.manhuasa.mvvm.view.activity

class ServiceActivity : TitleActivity("在线客服")
