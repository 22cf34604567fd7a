/*
 * Base screen for titled pages. A subclass passes a title, and initView writes it into the title
 * bar and wires the back button. onClick finishes the screen on a back tap. Subclasses call super
 * for both and inflate their own views into flContent.
 */
package com.valrano.manhuasa.mvvm.view.activity

import android.view.View
import androidx.viewbinding.ViewBinding
import com.shulin.tools.base.BaseActivity
import com.valrano.manhuasa.R
import com.valrano.manhuasa.databinding.ActivityTitleBinding

/** A screen with a title and a back button above its content (fl_content). */
abstract class TitleActivity(private val screenTitle: String) : BaseActivity() {
    protected val titleBinding by lazy { ActivityTitleBinding.inflate(layoutInflater) }

    override fun createBinding(): ViewBinding = titleBinding

    override fun initView() {
        titleBinding.tvTitle.text = screenTitle
        titleBinding.ivBack.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.iv_back) finish()
    }
}
