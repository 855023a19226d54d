/*
 * Handles a bind-info response for the given AutoLoginTokenCallback: a nonzero code shows the
 * server msg as a toast on that callback's activity, and otherwise the bind_arr list is read from
 * the parsed response.
 */
package com.cybenia.user.view.ui.forgetpwd;

import com.cybenia.api.ApiClient;
import com.cybenia.api.ApiCallBack;

import org.json.JSONException;
import org.json.JSONObject;
import com.cybenia.common.util.futils.FLogger;
import app.sdk.util.ToastUtil;

class BindInfoCallback implements ApiCallBack {
    final AutoLoginTokenCallback tokenCallback;

    BindInfoCallback(final AutoLoginTokenCallback callback) {
        this.tokenCallback = callback;
    }

    @Override
    public void onFinish(String result) {
        FLogger.d("huawei---result:" + result);
        try {
            JSONObject res = new JSONObject(result);
            int code = res.optInt("code");
            // optInt yields 0 when code is missing, so such a response goes down the success path.
            if (code != 0) {
                final String msg = res.optString("msg");
                tokenCallback.activity.runOnUiThread(
                        () -> ToastUtil.showToast(tokenCallback.activity, msg));
                return;
            }
            // getJSONArray throws if bind_arr is absent, and that JSONException, like one from a
            // malformed body, is only printed below.
            String arr = new JSONObject(
                    ApiClient.getInstance().parseResponse(result)).getJSONArray("bind_arr").toString();
            if (arr.contains(String.valueOf(3)) && arr.contains(String.valueOf(4))) {
                arr.contains(String.valueOf(2));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
