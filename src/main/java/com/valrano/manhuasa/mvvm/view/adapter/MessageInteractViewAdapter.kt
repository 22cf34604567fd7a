/*
 * Binds interaction messages into rows and handles taps itself. A tap on an unread message flips
 * its read flag, rebinds that row and tells unreadCountListener the new unread total over the
 * whole list.
 */
package com.valrano.manhuasa.mvvm.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.shulin.tools.base.BaseRecyclerViewAdapter
import com.valrano.manhuasa.databinding.ItemMessageInteractBinding
import com.valrano.manhuasa.mvvm.model.bean.message.InteractMessage

/** Interaction message rows; a tap on an unread one marks it read and reports how many in the list are still unread. */
class MessageInteractViewAdapter(context: Context) : BaseRecyclerViewAdapter<InteractMessage, ItemMessageInteractBinding>(context) {
    interface UnreadCountListener {
        fun onUnreadCountChanged(unreadCount: Int)
    }

    @JvmField var unreadCountListener: UnreadCountListener? = null

    override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ViewBinding =
        ItemMessageInteractBinding.inflate(inflater, parent, attachToRoot)

    override fun bindItem(binding: ItemMessageInteractBinding, data: InteractMessage, position: Int) {
        // INVISIBLE rather than GONE, so the dot still takes up its space when hidden.
        binding.vDot.visibility = if (data.read) View.INVISIBLE else View.VISIBLE
        binding.tvName.text = data.nickname
        binding.tvTime.text = data.time
        binding.tvContent.text = data.content
        binding.tvTitle.text = data.title
    }

    override fun bindItemView(root: View, binding: ItemMessageInteractBinding, data: InteractMessage, position: Int) {
        root.setOnClickListener {
            // A tap on a read message does nothing, and the listener is not called.
            if (!data.read) {
                data.read = true
                notifyItemChanged(position)
                // Counted over all data after the flip. For example, three unread messages with
                // one tapped report 2.
                unreadCountListener?.onUnreadCountChanged(getData().count { !it.read })
            }
        }
    }
}
