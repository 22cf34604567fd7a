/*
 * A generic one-line list used by the home fragments: label turns an item into the row text, and
 * click receives the tapped item.
 */
package com.valrano.manhuasa.mvvm.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.shulin.tools.base.BaseRecyclerViewAdapter
import com.valrano.manhuasa.databinding.ItemHomeTextBinding

/** A list of one-line rows: the label of each item; a tap hands the item to [click]. */
class TextListAdapter<D>(context: Context, private val label: (D) -> String, click: (D) -> Unit) :
    BaseRecyclerViewAdapter<D, ItemHomeTextBinding>(context) {
    init {
        // Registered once at construction through the base adapter's item click listener; only the
        // data argument is passed on.
        onItemClickListener = BaseRecyclerViewAdapter.OnItemClickListener<ItemHomeTextBinding, D> { _, _, data, _ -> click(data) }
    }

    override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean): ViewBinding =
        ItemHomeTextBinding.inflate(inflater, parent, attachToRoot)

    override fun bindItem(binding: ItemHomeTextBinding, data: D, position: Int) {
        binding.tv.text = label(data)
    }
}
