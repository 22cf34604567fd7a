/*
 * Shows the latest version and the contact from the server's app settings, and opens
 * SetUpEditActivity from the edit button. The request is made directly on the view model's model,
 * and the reply is stored into the view model's appSettingLiveData rather than handed to
 * onAppSetting directly.
 */
package com.valrano.manhuasa.mvvm.view.activity

import android.view.View
import app.tools.core.base.ObserverAdapter
import app.tools.core.base.ResultObserver
import app.tools.core.util.ActivityRouter
import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.R
import com.valrano.manhuasa.databinding.ActivitySetUpBinding
import com.valrano.manhuasa.mvvm.model.bean.AppSetting
import com.valrano.manhuasa.mvvm.viewmode.AppSettingViewModelImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import shared.app.feature.mvvm.contract.AppSettingView

/** Settings: the server's app settings, and the way to the profile editor. */
class SetUpActivity : TitleActivity("设置"), AppSettingView {
    private val setUpBinding by lazy { ActivitySetUpBinding.inflate(layoutInflater, titleBinding.flContent, true) }
    private val viewModel by lazy { wire(AppSettingViewModelImpl::class.java) }

    override fun initView() {
        super.initView()
        setUpBinding.tvEdit.setOnClickListener(this)
        // wire assigns model when the lazy viewModel is first read, so it is set before the !!
        // runs. The request runs on an io thread and answers on the main thread, where setting a
        // LiveData value is allowed.
        viewModel.model!!.requestAppSetting()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(ObserverAdapter(object : ResultObserver<Bean<AppSetting>>() {
                override fun onSuccess(bean: Bean<AppSetting>) {
                    viewModel.appSettingLiveData.value = bean
                }
            }))
    }

    override fun onAppSetting(bean: Bean<AppSetting>) {
        // Nothing is shown when the answer has no data; a null version or contact prints as
        // "null".
        bean.data?.run {
            setUpBinding.tvVersion.text = "最新版本：$version"
            setUpBinding.tvContact.text = "联系客服：$contact"
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.tv_edit) ActivityRouter.startActivity(SetUpEditActivity::class.java) else super.onClick(v)
    }
}
