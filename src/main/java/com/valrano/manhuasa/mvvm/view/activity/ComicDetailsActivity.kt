/*
 * Shows a comic's follow button and its comments, and sends new comments. Comments load ten a
 * page. asked holds the page last requested and loaded the page last shown, so "more" asks for
 * loaded+1, and a reply to page 1 replaces the list while later pages append. Sending a comment
 * reloads page 1. The ok extension at the end checks the server code of each reply before the
 * screen changes.
 */
package com.valrano.manhuasa.mvvm.view.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.comic.core.mvvm.contract.ShelfFollowView
import app.tools.core.util.ActivityRouter
import com.shulin.tools.base.BaseActivity
import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.R
import com.valrano.manhuasa.databinding.ActivityComicDetailsBinding
import com.valrano.manhuasa.mvvm.model.bean.comment.CommentList
import com.valrano.manhuasa.mvvm.view.adapter.CommentViewAdapter
import com.valrano.manhuasa.mvvm.view.utils.ToastUtils
import com.valrano.manhuasa.mvvm.viewmode.CommentListViewModelImpl
import com.valrano.manhuasa.mvvm.viewmode.ShelfFollowViewModelImpl
import common.app.mvvm.main.contract.CommentListView

/** A comic ("id"): follow / unfollow it, read its comments page by page, write one. */
class ComicDetailsActivity : TitleActivity("漫画详情"), ShelfFollowView, CommentListView {
    private val ui by lazy { ActivityComicDetailsBinding.inflate(layoutInflater, titleBinding.flContent, true) }
    /**
     * A missing extra becomes an empty id, which is still sent with the requests.
     */
    private val comicId by lazy { intent.getStringExtra("id") ?: "" }
    private val follow by lazy { wire(ShelfFollowViewModelImpl::class.java) }
    private val comments by lazy { wire(CommentListViewModelImpl::class.java) }
    private val adapter by lazy { CommentViewAdapter(this) }
    /**
     * Set only by a successful follow or unfollow reply; until then a tap on the button sends a
     * follow.
     */
    private var following = false
    private var asked = 1
    /**
     * Zero until the first page arrives, so "more" before then asks for page 1.
     */
    private var loaded = 0

    override fun initView() {
        super.initView()
        ui.rv.layoutManager = LinearLayoutManager(this)
        ui.rv.adapter = adapter
        loadComments(1)
    }

    override fun setupListeners() {
        for (v in listOf(ui.tvFollow, ui.tvMore, ui.tvSend)) v.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v) {
            ui.tvFollow -> if (following) follow.unfollowWork(comicId) else follow.followWork(comicId)
            ui.tvMore -> loadComments(loaded + 1)
            // Text that is empty after trimming sends nothing; the chapter id is passed as null
            // here, whereas ComicReadActivity passes one.
            ui.tvSend -> ui.etComment.text.toString().trim().takeIf { it.isNotEmpty() }
                ?.let { comments.sendComment(comicId, null, it) }
            else -> super.onClick(v)
        }
    }

    private fun loadComments(page: Int) {
        asked = page
        comments.getCommentList(comicId, 0, 0, page)
    }

    override fun onFollow(bean: Bean<String>) = showFollowing(bean, true)

    override fun onUnfollow(bean: Bean<String>) = showFollowing(bean, false)

    private fun showFollowing(bean: Bean<String>, on: Boolean) {
        if (!ok(bean)) return
        following = on
        ui.tvFollow.setText(if (on) R.string.comic_followed else R.string.comic_follow)
    }

    override fun onCommentList(bean: Bean<List<CommentList>>) {
        if (!ok(bean)) return
        val list = bean.data ?: emptyList()
        // asked decides, not loaded: after a send, the reply to page 1 replaces the old list.
        if (asked == 1) adapter.setData(list) else adapter.addData(list)
        loaded = asked
        // A page with fewer than 10 comments hides the button. A full page of 10 keeps it visible,
        // even when the next page turns out to be empty.
        ui.tvMore.visibility = if (list.size < PAGE_SIZE) View.GONE else View.VISIBLE
    }

    override fun onSendComment(bean: Bean<Any>) {
        if (!ok(bean)) return
        ui.etComment.setText("")
        // Reloads from page 1 instead of inserting locally, so the list shows what the server
        // returns.
        loadComments(1)
    }

    override fun onError(e: Throwable) = ToastUtils.show(this, getString(R.string.comic_error))

    companion object {
        const val PAGE_SIZE = 10
    }
}

/** Code 200 goes on; 401 (signed out) opens the login screen; any other code shows the server's message. */
internal fun BaseActivity.ok(bean: Bean<*>): Boolean {
    // Example: code 401 opens LoginSmsActivity and returns false, so the caller skips its update;
    // a code of 500 with no msg shows the comic_error text.
    when (bean.code) {
        200 -> return true
        401 -> ActivityRouter.startActivity(LoginSmsActivity::class.java)
        else -> ToastUtils.show(this, bean.msg ?: getString(R.string.comic_error))
    }
    return false
}
