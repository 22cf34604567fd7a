/*
 * Lists queued comics with their finished chapter count and, in edit mode, a check mark per row.
 * The check marks are kept in checkedList alongside the data. In edit mode a tap toggles the
 * check; otherwise it opens DownloadListActivity for the comic. In both cases onItemClickListener
 * is told afterwards.
 */
package com.valrano.manhuasa.mvvm.view.adapter.download

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.tools.core.util.ActivityRouter
import com.shulin.tools.base.BaseRecyclerViewAdapter
import com.valrano.manhuasa.R
import com.valrano.manhuasa.databinding.ItemFragmentDownloadBinding
import com.valrano.manhuasa.mvvm.model.bean.dto.ComicDownloadQueueBean
import com.valrano.manhuasa.mvvm.view.activity.DownloadListActivity

/** DownloadFragment's rows: in edit mode a tap checks a row, otherwise it opens the comic's downloaded chapters. */
class FragmentDownloadViewAdapter(context: Context) :
    BaseRecyclerViewAdapter<ComicDownloadQueueBean, ItemFragmentDownloadBinding>(context) {
    /**
     * One flag per row, by position; setData and clear keep its size equal to the list's.
     */
    @JvmField val checkedList: MutableList<Boolean> = ArrayList()
    /**
     * Only changes which views bindItem shows; setting it triggers no rebind by itself.
     */
    @JvmField var editMode = false

    override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ViewBinding =
        ItemFragmentDownloadBinding.inflate(inflater, parent, attachToRoot)

    override fun setData(list: List<ComicDownloadQueueBean>?) {
        checkedList.clear()
        // Adds one false per item before the base stores the list, so bindItem can index by
        // position; a null list leaves it empty.
        list?.forEach { _ -> checkedList.add(false) }
        super.setData(list)
    }

    override fun clear() {
        checkedList.clear()
        super.clear()
    }

    override fun bindItem(binding: ItemFragmentDownloadBinding, data: ComicDownloadQueueBean, position: Int) {
        binding.tvTitle.text = data.comicTitle
        binding.tvCount.text = context.getString(R.string.download_count, downloaded(data))
        binding.ivCheck.visibility = if (editMode) View.VISIBLE else View.GONE
        binding.ivCheck.setImageResource(if (checkedList[position]) R.drawable.ic_checked else R.drawable.ic_uncheck)
    }

    override fun bindItemView(root: View, binding: ItemFragmentDownloadBinding, data: ComicDownloadQueueBean, position: Int) {
        root.setOnClickListener {
            if (editMode) {
                checkedList[position] = !checkedList[position]
                notifyItemChanged(position)
            } else {
                val bundle = Bundle()
                bundle.putString("COMIC_ID", data.comicId)
                // Passed as a string, for example "2" when two of three chapters have status 5.
                bundle.putString("COMIC_COMPLETE_COUNT", downloaded(data).toString())
                ActivityRouter.startActivity(DownloadListActivity::class.java, bundle)
            }
            onItemClickListener?.onItemClick(it, binding, data, position)
        }
    }

    /**
     * Counts chapters whose status is 5; for example, statuses 5, 5 and 2 give 2.
     */
    private fun downloaded(data: ComicDownloadQueueBean) = data.downloadComics.count { it.status == 5 }
}
