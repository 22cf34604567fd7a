// Stands in for the QQ open SDK's Tencent: hands a login activity result (JSON under Constants.KEY_RESPONSE) to the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;

import com.tencent.connect.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public final class Tencent {
    private Tencent() {}

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != Constants.REQUEST_LOGIN || listener == null) return false;
        String response = data == null ? null : data.getStringExtra(Constants.KEY_RESPONSE);
        try {
            if (resultCode == Activity.RESULT_OK && response != null) listener.onComplete(new JSONObject(response));
            else listener.onCancel();
        } catch (JSONException e) {
            listener.onCancel();
        }
        return true;
    }
}
