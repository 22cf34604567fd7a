/*
 * Adds MessageInteractFragment to its content area and registers itself as the fragment's
 * listener, so the header shows whatever unread count the fragment reports.
 */
package com.valrano.manhuasa.mvvm.view.activity

import android.view.View
import androidx.viewbinding.ViewBinding
import com.shulin.tools.base.BaseActivity
import com.valrano.manhuasa.R
import com.valrano.manhuasa.databinding.ActivityMessageBinding
import com.valrano.manhuasa.mvvm.view.fragment.MessageInteractFragment

/** The message centre: hosts MessageInteractFragment and shows the unread count it reports. */
class MessageActivity : BaseActivity(), MessageInteractFragment.UnreadListener {
    private val messageBinding by lazy { ActivityMessageBinding.inflate(layoutInflater) }

    override fun createBinding(): ViewBinding = messageBinding

    override fun initView() {
        val fragment = MessageInteractFragment()
        // The listener is set before the transaction, so the fragment has it from its first
        // report.
        fragment.listener = this
        supportFragmentManager.beginTransaction().add(R.id.fl_content, fragment).commit()
    }

    override fun setupListeners() = messageBinding.tvBack.setOnClickListener(this)

    override fun onClick(v: View) = finish()

    override fun onUnreadCountChanged(unreadCount: Int) {
        // Formats the count into the msg_unread string, e.g. a count of 3.
        messageBinding.tvUnread.text = getString(R.string.msg_unread, unreadCount)
    }
}
