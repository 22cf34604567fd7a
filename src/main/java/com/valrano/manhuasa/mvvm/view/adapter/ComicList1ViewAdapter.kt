/*
 * Binds each comic row's tag text and colour from the adapter-wide style, and its title from the
 * comic.
 */
package com.valrano.manhuasa.mvvm.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import com.shulin.tools.base.BaseRecyclerViewAdapter
import com.valrano.manhuasa.R
import com.valrano.manhuasa.databinding.ItemComicList1Binding
import com.valrano.manhuasa.mvvm.model.bean.Comic

/** Comic rows: a tag (style 1: free, else VIP) and the title. */
class ComicList1ViewAdapter(context: Context) : BaseRecyclerViewAdapter<Comic, ItemComicList1Binding>(context) {
    /**
     * Applies to every row alike. 1 selects the free tag and colour; any other value, including
     * the default 0, selects VIP. Setting it triggers no rebind by itself.
     */
    @JvmField var style = 0

    override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ViewBinding =
        ItemComicList1Binding.inflate(inflater, parent, attachToRoot)

    override fun bindItem(binding: ItemComicList1Binding, data: Comic, position: Int) {
        val free = style == 1
        binding.tvTag.setText(if (free) R.string.free_tag else R.string.vip_tag)
        binding.tvTag.setBackgroundColor(ContextCompat.getColor(context, if (free) R.color.free_tag else R.color.vip_tag))
        binding.tvTitle.text = data.title
    }
}
