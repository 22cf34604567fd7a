/*
 * Binds each downloaded chapter's name into its row, using only chapterName from the bean.
 */
package com.valrano.manhuasa.mvvm.view.adapter.download

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.shulin.tools.base.BaseRecyclerViewAdapter
import com.valrano.manhuasa.databinding.ItemActivityDownloadListBinding
import com.valrano.manhuasa.mvvm.model.bean.dto.convert.DownloadComicBean

/** DownloadListActivity's rows: one downloaded chapter each. */
class ActivityDownloadListViewAdapter(context: Context) :
    BaseRecyclerViewAdapter<DownloadComicBean, ItemActivityDownloadListBinding>(context) {
    override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ViewBinding =
        ItemActivityDownloadListBinding.inflate(inflater, parent, attachToRoot)

    override fun bindItem(binding: ItemActivityDownloadListBinding, data: DownloadComicBean, position: Int) {
        // No other field of the bean reaches the row, so each row shows the name alone.
        binding.tvName.text = data.chapterName
    }
}
