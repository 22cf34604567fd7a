/*
 * Fills each comment row with the commenter's nickname and the comment text, and adds no click
 * handling.
 */
package com.valrano.manhuasa.mvvm.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.shulin.tools.base.BaseRecyclerViewAdapter
import com.valrano.manhuasa.databinding.ItemCommentBinding
import com.valrano.manhuasa.mvvm.model.bean.comment.CommentList

/** ComicDetailsActivity's comments: who wrote it and what. */
class CommentViewAdapter(context: Context) : BaseRecyclerViewAdapter<CommentList, ItemCommentBinding>(context) {
    override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ViewBinding =
        ItemCommentBinding.inflate(inflater, parent, attachToRoot)

    /**
     * Both fields are written on every bind, so a reused row never keeps the previous comment's
     * text.
     */
    override fun bindItem(binding: ItemCommentBinding, data: CommentList, position: Int) {
        binding.tvNickname.text = data.nickname
        binding.tvContent.text = data.content
    }
}
