/*
 * Binds each updated book's title and newest chapter text into its row.
 */
package com.valrano.manhuasa.mvvm.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.shulin.tools.base.BaseRecyclerViewAdapter
import com.valrano.manhuasa.databinding.ItemUpdateBookBinding
import com.valrano.manhuasa.mvvm.model.bean.HomeUpdateBean

/** The updated books: title and newest chapter. */
class UpdateBookViewAdapter(context: Context) : BaseRecyclerViewAdapter<HomeUpdateBean, ItemUpdateBookBinding>(context) {
    override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean): ViewBinding =
        ItemUpdateBookBinding.inflate(inflater, parent, attachToRoot)

    /**
     * Both texts are set on every bind, so a reused row shows only the current book; position is
     * unused.
     */
    override fun bindItem(binding: ItemUpdateBookBinding, data: HomeUpdateBean, position: Int) {
        binding.tvTitle.text = data.title
        binding.tvChapter.text = data.chapter
    }
}
