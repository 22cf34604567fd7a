/*
 * Fills the form from AppState.userInfo and sends the nickname, gender and introduction to the
 * server on save, closing the screen on success; it does not change AppState itself.
 */
package com.valrano.manhuasa.mvvm.view.activity

import android.view.View
import app.comic.core.mvvm.contract.UserEditView
import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.R
import com.valrano.manhuasa.app.AppState
import com.valrano.manhuasa.databinding.ActivitySetUpEditBinding
import com.valrano.manhuasa.mvvm.view.utils.ToastUtils
import com.valrano.manhuasa.mvvm.viewmode.UserEditViewModelImpl

/** Edits the nickname, gender and introduction; the next user refresh shows them. */
class SetUpEditActivity : TitleActivity("编辑资料"), UserEditView {
    private val editBinding by lazy { ActivitySetUpEditBinding.inflate(layoutInflater, titleBinding.flContent, true) }
    private val viewModel by lazy { wire(UserEditViewModelImpl::class.java) }

    override fun initView() {
        super.initView()
        // With no signed-in user the fields start empty.
        AppState.userInfo?.run {
            editBinding.etNickname.setText(username)
            editBinding.etSign.setText(sign)
            // Only gender 2 ticks female; 0, 1 or any other value leaves it unticked, and saving
            // then sends 1.
            editBinding.rbFemale.isChecked = gender == 2
        }
        editBinding.tvSave.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.tv_save) {
            viewModel.editUser(
                editBinding.etNickname.text.toString(),
                if (editBinding.rbFemale.isChecked) 2 else 1,
                editBinding.etSign.text.toString()
            )
        } else super.onClick(v)
    }

    override fun onEditUserInfo(bean: Bean<Any>) {
        ToastUtils.show(this, if (bean.code == 200) "保存成功" else bean.msg)
        // Closes only on success; a failure keeps the entered text and shows the server's message.
        if (bean.code == 200) finish()
    }

    /**
     * Profile data replies are ignored on this screen.
     */
    override fun onProfileData(bean: Bean<Any>) {}

    override fun onError(e: Throwable) {
        ToastUtils.show(this, "网络异常，请稍后重试")
    }
}
