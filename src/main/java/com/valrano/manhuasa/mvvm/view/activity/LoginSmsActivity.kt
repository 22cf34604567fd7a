/*
 * Shows a phone-number entry screen for SMS login and routes to the other login methods. Each edit
 * runs a regex check that enables or disables the send button and shows or hides the clear icon.
 * Tapping send passes the typed number to the verification screen under the "mobile" key.
 * initListener and initView both cast getViewBinding() to the binding that createBinding inflates.
 * A lazily built view model handles one-tap token login, a bus event can close the screen, and QQ
 * results come back through onActivityResult to the Tencent SDK.
 */
package com.valrano.manhuasa.mvvm.view.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.valrano.manhuasa.R
import com.valrano.manhuasa.app.App
import com.valrano.manhuasa.databinding.ActivityLoginSmsBinding
import com.valrano.manhuasa.mvvm.model.bean.UserInfo
import com.valrano.manhuasa.mvvm.viewmode.ToursLoginViewModelImpl
import com.shulin.tools.base.BaseActivity
import com.shulin.tools.bean.Bean
import com.tencent.connect.common.Constants
import com.tencent.tauth.Tencent
import com.bytedance.applog.AppLog
import com.valrano.manhuasa.app.AppState
import lib.app.main.ui.common.span.PrivacyPolicySpan
import lib.app.main.ui.common.span.UserAgreementSpan
import com.valrano.manhuasa.mvvm.view.utils.StringUtils
import app.comic.core.mvvm.contract.LoginPresenter2
import app.comic.core.mvvm.contract.LoginSmsView
import common.tools.core.event.BusEvent
import app.tools.core.util.ActivityRouter
import app.tools.core.util.AnalyticsTracker
import lib.tools.core.util.check.NetworkChecker
import java.lang.ref.WeakReference
import java.util.regex.Pattern
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class LoginSmsActivity : BaseActivity(), LoginSmsView {

    /**
     * Built on first access: it wires a weak context reference, this activity as lifecycle owner
     * and as view callback, then creates the model last, once those fields are set.
     */
    val viewModel: LoginPresenter2 by lazy {
        val baseModel = ViewModelProvider(this).get(ToursLoginViewModelImpl::class.java)
        baseModel.contextRef = WeakReference(baseContext)
        baseModel.lifecycleOwner = this
        baseModel.view = this
        baseModel.model = baseModel.createModel()
        baseModel
    }

    /**
     * Accepts exactly 11 digits starting with 1: "13800000000" matches, while "1380000000" (10
     * digits) and "23800000000" do not.
     */
    val phonePattern: String = "^1[0-9]{10}$"

    override fun createBinding(): ViewBinding {

        return ActivityLoginSmsBinding.inflate(layoutInflater, null, false)
    }

    override fun initListener() {

        (getViewBinding() as ActivityLoginSmsBinding).ivBack.setOnClickListener(this)

        //输入框TextChange
        (getViewBinding() as ActivityLoginSmsBinding).et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Runs after every edit, including the setText("") from the clear button, so button
            // state and clear-icon visibility always follow the current text.
            override fun afterTextChanged(editable: Editable?) {
                val input = editable.toString()
                //电话号码格式
                val phoneNumberPattern = Pattern.compile(phonePattern)
                //是否符合格式
                val isPhoneNumberMatch = phoneNumberPattern.matcher(input).matches()
                //根据结果设置按钮状态
                if (isPhoneNumberMatch) {
                    getBinding().tvSend.setBackgroundResource(R.drawable.btn_select)
                    getBinding().tvSend.setTextColor(ContextCompat.getColor(this@LoginSmsActivity, R.color.white))
                    // The button is disabled whenever the text fails the pattern, so a send click
                    // only ever carries a matching number.
                    getBinding().tvSend.isEnabled = true
                } else {
                    getBinding().tvSend.setBackgroundResource(R.drawable.btn_unselect)
                    getBinding().tvSend.setTextColor(
                        ContextCompat.getColor(
                            this@LoginSmsActivity,
                            R.color.holo_blue_light
                        )
                    )
                    getBinding().tvSend.isEnabled = false
                }
                //设置清空按钮是否可见
                if (input.isNullOrEmpty()) {
                    getBinding().ivClear.visibility = View.GONE
                } else {
                    getBinding().ivClear.visibility = View.VISIBLE
                }

            }
        })
        (getViewBinding() as ActivityLoginSmsBinding).ivClear.setOnClickListener(this)
        (getViewBinding() as ActivityLoginSmsBinding).tvSend.setOnClickListener(this)
        (getViewBinding() as ActivityLoginSmsBinding).ivQQ.setOnClickListener(this)
        (getViewBinding() as ActivityLoginSmsBinding).ivOneKey.setOnClickListener(this)
        (getViewBinding() as ActivityLoginSmsBinding).tvPwdLogin.setOnClickListener(this)
    }

    override fun initView() {
        // Registers this activity with the event bus so onEvent can receive bus events.
        eventBus(true)

        //按状态栏高度设置顶部间距
        var statusHeight = -1
        // Looks up the system status_bar_height dimension by name; if it is not found, the padding
        // keeps its -1 starting value.
        val identifier = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (identifier > 0)
            statusHeight = resources.getDimensionPixelSize(identifier)
        (getViewBinding() as ActivityLoginSmsBinding).fl.setPadding(0, statusHeight, 0, 0)

        val param = mapOf("pageLoginShow" to "verifyCode")
        val paramsJson = JSONObject(param)
        // Common parameters are merged into the same JSON object before it is sent as the PageShow
        // event.
        AnalyticsTracker.addCommonParams(paramsJson)
        AppLog.onEventV3("PageShow", paramsJson)

        (getViewBinding() as ActivityLoginSmsBinding).tvProtocol.apply {
            highlightColor = ContextCompat.getColor(this@LoginSmsActivity, R.color.shihuang)
            // If the converted text is null, an empty string is used, and the fixed span offsets
            // below would then fall outside it.
            val text = getString(R.string.user_agreement_content)?.let { StringUtils.convert(it, "lf") } ?: ""
            val spannableString = SpannableString(text)

            // The offsets are fixed character positions in the converted text, so a change to the
            // string resource needs matching offsets. SpannableString throws
            // IndexOutOfBoundsException if the text has fewer than 18 characters.
            spannableString.setSpan(
                UserAgreementSpan(this@LoginSmsActivity),
                9,
                13,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                PrivacyPolicySpan(this@LoginSmsActivity),
                14,
                18,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // Colour spans cover the same ranges as the two clickable spans so the links stand
            // out.
            spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(this@LoginSmsActivity, R.color.orange_btn_bg_color)),
                9,
                13,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(this@LoginSmsActivity, R.color.orange_btn_bg_color)),
                14,
                18,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            // LinkMovementMethod is needed for the clickable spans to receive taps.
            movementMethod = LinkMovementMethod.getInstance()
            setText(spannableString)
        }

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> finish()
            R.id.ivClear -> (getViewBinding() as ActivityLoginSmsBinding).et.setText("")

            //验证码登录
            R.id.tvSend -> {
                val bundle = Bundle()
                // Sends the raw field text. It is not trimmed, but the pattern has already
                // rejected spaces.
                bundle.putString("mobile", (getViewBinding() as ActivityLoginSmsBinding).et.text.toString())
                ActivityRouter.startActivity(LoginSmsVerifyActivity::class.java, bundle)
            }

            //密码登录
            R.id.tvPwdLogin -> {
                // With no connection the tap is silently ignored and the screen stays open.
                if (NetworkChecker.isConnected()){
                    ActivityRouter.startActivity(LoginPasswordActivity::class.java)
                }

            }
            //QQ登录
            R.id.ivQQ -> {

                if (NetworkChecker.isConnected()){

                    ActivityRouter.startActivity(QQEntryActivity::class.java)

                    // The click event is logged only after the QQ screen has been started on a
                    // connected device.
                    val param = mapOf("pageLoginClick" to "qqLogin")
                    val paramsJson = JSONObject(param)
                    AnalyticsTracker.addCommonParams(paramsJson)
                    AppLog.onEventV3("pageClick", paramsJson)
                }

            }
            //一键登录
            R.id.ivOneKey -> {
                if (NetworkChecker.isConnected()){
                    // Login runs only when there is a connection and AppState.token is not null.
                    AppState.token?.let { it -> viewModel.login(it) }
                }
                // Closes the screen in every case, whether or not a login was started.
                finish()
            }

        }
    }


    //监听事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BusEvent<Any>) {
        // Only code 103 closes the screen; any other code is ignored.
        when (event.code) {
            103 -> finish()
        }
    }

    override fun onLoginResult(bean: Bean<UserInfo>) {

    }

    override fun onError(e: Throwable) {

    }

    private fun getBinding(): ActivityLoginSmsBinding = this@LoginSmsActivity.getViewBinding() as ActivityLoginSmsBinding

    //获取返回数据
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Only the QQ login request code is passed to the Tencent SDK, which delivers the result
        // to App.tencentListener; super still runs for every request.
        if (requestCode == Constants.REQUEST_LOGIN) {
            //登录返回处理
            Tencent.onActivityResultData(requestCode, resultCode, data, App.tencentListener)
        }

        super.onActivityResult(requestCode, resultCode, data)

    }


}
