/*
 * Opens ComicReadActivity when an update item is tapped, passing the item's book and chapter ids
 * as strings under "comicId" and "chapterId" in a Bundle sent through ActivityRouter.
 */
package com.valrano.manhuasa.mvvm.view.fragment

import android.os.Bundle
import android.view.View
import app.tools.core.util.ActivityRouter
import com.valrano.manhuasa.databinding.ItemUpdateBookBinding
import com.valrano.manhuasa.mvvm.model.bean.HomeUpdateBean
import com.valrano.manhuasa.mvvm.view.activity.ComicReadActivity
import com.shulin.tools.base.BaseRecyclerViewAdapter

internal class ItemClickListener :
    BaseRecyclerViewAdapter.OnItemClickListener<ItemUpdateBookBinding, HomeUpdateBean> {
    /**
     * Only the data bean decides where to go; the view, binding and position are ignored.
     */
    override fun onItemClick(view: View?, binding: ItemUpdateBookBinding, data: HomeUpdateBean, position: Int) {
        val bean = data
        val bundle = Bundle()
        bundle.putString("comicId", bean.bookId.toString())
        bundle.putString("chapterId", bean.chapterId.toString())
        ActivityRouter.startActivity(ComicReadActivity::class.java, bundle)
    }

}
