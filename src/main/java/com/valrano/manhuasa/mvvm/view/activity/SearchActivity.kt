/*
 * Inflates the search layout and wires only the back button. Because onClick finishes the screen
 * for any view, any other view given this listener would close it too.
 */
package com.valrano.manhuasa.mvvm.view.activity

import android.view.View
import androidx.viewbinding.ViewBinding
import com.shulin.tools.base.BaseActivity
import com.valrano.manhuasa.databinding.ActivitySearchBinding

/** The search screen: a title and a back button. */
class SearchActivity : BaseActivity() {
    private val searchBinding by lazy { ActivitySearchBinding.inflate(layoutInflater) }

    override fun createBinding(): ViewBinding = searchBinding

    override fun setupListeners() = searchBinding.tvBack.setOnClickListener(this)

    override fun onClick(v: View) = finish()
}
