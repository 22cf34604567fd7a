/*
 * Lets the reader post a comment on one chapter, taking the comic and chapter ids from the intent
 * extras. Once the server accepts the comment, the box is cleared and a toast is shown.
 */
package com.valrano.manhuasa.mvvm.view.activity

import android.view.View
import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.R
import com.valrano.manhuasa.databinding.ActivityComicReadBinding
import com.valrano.manhuasa.mvvm.view.utils.ToastUtils
import com.valrano.manhuasa.mvvm.viewmode.CommentViewModelImpl
import common.app.mvvm.main.contract.CommentView

/** The reader of one chapter ("comicId", "chapterId"), with a box to comment on that chapter. */
class ComicReadActivity : TitleActivity("阅读"), CommentView {
    private val ui by lazy { ActivityComicReadBinding.inflate(layoutInflater, titleBinding.flContent, true) }
    private val comment by lazy { wire(CommentViewModelImpl::class.java) }

    override fun setupListeners() = ui.tvSend.setOnClickListener(this)

    override fun onClick(v: View) {
        // Clicks on anything other than the send button go to the parent's handling.
        if (v != ui.tvSend) return super.onClick(v)
        val text = ui.etComment.text.toString().trim()
        // Text that is empty after trimming sends nothing; missing extras are sent as empty ids.
        if (text.isNotEmpty()) comment.sendComment(intent.getStringExtra("comicId") ?: "", intent.getStringExtra("chapterId") ?: "", text)
    }

    override fun onSendComment(bean: Bean<Any>) {
        // A non-200 reply leaves the text in the box so it can be sent again.
        if (!ok(bean)) return
        ui.etComment.setText("")
        ToastUtils.show(this, getString(R.string.comic_comment_sent))
    }

    override fun onError(e: Throwable) = ToastUtils.show(this, getString(R.string.comic_error))
}
