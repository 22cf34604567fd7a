/*
 * Shows an authorise button and a cancel button. Either click builds a login JSON with ret 0, an
 * openid and an access token, passes it to Tencent.onActivityResultData as a login result for
 * App.tencentListener, then closes the screen.
 */
package com.valrano.manhuasa.mvvm.view.activity

import android.content.Intent
import android.view.View
import androidx.viewbinding.ViewBinding
import com.shulin.tools.base.BaseActivity
import com.tencent.connect.common.Constants
import com.tencent.tauth.Tencent
import com.valrano.manhuasa.R
import com.valrano.manhuasa.app.App
import com.valrano.manhuasa.databinding.ActivityQqEntryBinding
import org.json.JSONObject

/** Stands in for the QQ SDK's sign-in screen: authorising hands a login response to App.tencentListener, cancelling a cancel. */
class QQEntryActivity : BaseActivity() {
    override fun createBinding(): ViewBinding = ActivityQqEntryBinding.inflate(layoutInflater)

    override fun initView() {
        (binding as ActivityQqEntryBinding).tvAuthorize.setOnClickListener(this)
        (binding as ActivityQqEntryBinding).tvCancel.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        val response = JSONObject().put("ret", 0).put("openid", "standin-openid").put("access_token", "standin-qq-token")
        // Only the authorise button gives RESULT_OK; any other click counts as cancelled.
        val resultCode = if (v.id == R.id.tvAuthorize) RESULT_OK else RESULT_CANCELED
        // The JSON travels in the KEY_RESPONSE extra of an otherwise empty Intent, and the result
        // goes to App.tencentListener.
        Tencent.onActivityResultData(Constants.REQUEST_LOGIN, resultCode, Intent().putExtra(Constants.KEY_RESPONSE, response.toString()), App.tencentListener)
        finish()
    }
}
