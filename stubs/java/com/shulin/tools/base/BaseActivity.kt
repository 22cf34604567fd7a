// Stands in for the base library's activity (com.shulin.tools.base.BaseActivity): binding, hooks, EventBus, status bar.
package com.shulin.tools.base

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {
    private var bound: ViewBinding? = null

    val binding: ViewBinding
        get() = bound!!

    fun getViewBinding(): ViewBinding = binding

    open fun createBinding(): ViewBinding? = null
    open fun createViewBinding(): ViewBinding? = null
    open fun initView() {}
    open fun setupListeners() {}
    open fun initListener() {}
    open fun bindListeners() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b = createBinding() ?: createViewBinding()!!
        bound = b
        setContentView(b.root)
        val subscribes = generateSequence<Class<*>>(javaClass) { it.superclass }.takeWhile { it != BaseActivity::class.java }
            .any { c -> c.declaredMethods.any { it.isAnnotationPresent(Subscribe::class.java) } }
        if (subscribes) eventBus(true)
        initView()
        setupListeners()
        initListener()
        bindListeners()
    }

    fun eventBus(register: Boolean) {
        val bus = EventBus.getDefault()
        if (register && !bus.isRegistered(this)) bus.register(this)
        if (!register && bus.isRegistered(this)) bus.unregister(this)
    }

    override fun onDestroy() {
        eventBus(false)
        super.onDestroy()
    }

    fun setImmersiveStatusBar(on: Boolean) = statusBar(on, false)

    fun setLightStatusBar(on: Boolean) = statusBar(on, on)

    fun setStatusBarDarkText(on: Boolean) = statusBar(on, on)

    @Suppress("DEPRECATION")
    private fun statusBar(underBar: Boolean, darkText: Boolean) {
        var flags = if (underBar) View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE else 0
        if (darkText) flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        if (underBar) window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = flags
    }
}
