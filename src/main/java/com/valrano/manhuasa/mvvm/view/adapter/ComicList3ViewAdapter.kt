/*
 * Binds only the comic's title into each cell; every other view in the item layout keeps what the
 * layout itself sets.
 */
package com.valrano.manhuasa.mvvm.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.shulin.tools.base.BaseRecyclerViewAdapter
import com.valrano.manhuasa.databinding.ItemComicList3Binding
import com.valrano.manhuasa.mvvm.model.bean.Comic

/** A grid cell per comic: cover placeholder and title. */
class ComicList3ViewAdapter(context: Context) : BaseRecyclerViewAdapter<Comic, ItemComicList3Binding>(context) {
    override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ViewBinding =
        ItemComicList3Binding.inflate(inflater, parent, attachToRoot)

    /**
     * Position is unused, so a cell's look depends on its comic alone.
     */
    override fun bindItem(binding: ItemComicList3Binding, data: Comic, position: Int) {
        binding.tvTitle.text = data.title
    }
}
