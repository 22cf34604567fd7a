/*
 * Binds each Mine menu row from its item, which carries resource ids for the icon and the subtitle
 * background, plus the dot's visibility value.
 */
package com.valrano.manhuasa.mvvm.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.shulin.tools.base.BaseRecyclerViewAdapter
import com.valrano.manhuasa.databinding.ItemMyFragmentBinding
import com.valrano.manhuasa.mvvm.model.bean.MyFragmentItem

/** The Mine page menu: icon, title, a subtitle on its background, and a dot. */
class MyFragmentViewAdapter(context: Context) : BaseRecyclerViewAdapter<MyFragmentItem, ItemMyFragmentBinding>(context) {
    override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ViewBinding =
        ItemMyFragmentBinding.inflate(inflater, parent, attachToRoot)

    override fun bindItem(binding: ItemMyFragmentBinding, data: MyFragmentItem, position: Int) {
        binding.ivIcon.setImageResource(data.icon)
        binding.tvTitle.text = data.title
        binding.tvSubTitle.text = data.subTitle
        binding.tvSubTitle.setBackgroundResource(data.subBg)
        // dotVisibility goes straight to visibility, so it must be one of View's VISIBLE,
        // INVISIBLE or GONE.
        binding.vDot.visibility = data.dotVisibility
    }
}
