/*
 * Reads the reply to a bind query. On code 0 it decrypts the payload and checks bind_arr for the
 * values 4, 3 and 2. Otherwise it shows the server message on the UI thread, using the activity of
 * the ThirdLoginCallback it was built with.
 */
package com.cybenia.user.view.ui.login;

import android.app.Activity;

import app.sdk.util.ToastUtil;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

class BindInfoCallback implements ApiCallBack {
    final ThirdLoginCallback callback;

    BindInfoCallback(ThirdLoginCallback thirdLoginCallback) {
        this.callback = thirdLoginCallback;
    }

    @Override
    public void onFinish(String response) {
        try {
            // 获取绑定信息
            final JSONObject apiResponse = new JSONObject(response);
            int code = apiResponse.optInt("code");
            if (code == 0) {
                String decryptedData = ApiClient.getInstance().decryptResponse(response);
                JSONObject apiData = new JSONObject(decryptedData);
                // The array is searched as JSON text, so the match is by substring: a value of 14
                // also matches 4.
                String bindArr = apiData.getJSONArray("bind_arr").toString();
                boolean bindFacebook = bindArr.contains(String.valueOf(4));
                boolean bindGoogle = bindArr.contains(String.valueOf(3));
                boolean bindEmail = bindArr.contains(String.valueOf(2));

            } else {
                String msg = apiResponse.optString("msg");
                Activity activity = callback.activity;
                activity.runOnUiThread(() -> ToastUtil.showToast(activity, msg));
                return;
            }
        } catch (JSONException e) {
            // A reply that is not JSON, or that lacks bind_arr, is only logged.
            e.printStackTrace();
        }
    }
}
