/*
 * Handles the reply to a third-party login whose login type the caller chooses. An empty reply is
 * treated as a network error. A code 0 reply goes to submitLogin with that type, and success is
 * reported after one second. Other codes call switchAccount and, except for 302, show the message
 * and report failure 0.
 */
package com.cybenia.user.view.ui.login;

import android.app.Activity;
import android.text.TextUtils;

import com.cybenia.api.ApiCallBack;
import com.cybenia.common.util.futils.FLogger;

import app.sdk.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class ThirdPartyLoginCallback implements ApiCallBack {
    final AutoLoginView view;
    final Activity activity;
    final int loginType;

    ThirdPartyLoginCallback(AutoLoginView autoLoginView, Activity activity, int loginType) {
        this.view = autoLoginView;
        this.activity = activity;
        this.loginType = loginType;
    }

    @Override
    public void onFinish(String response) {
        // For a null or empty reply, NetworkErrorRunnable shows its toast on the UI thread and
        // reports failure 0.
        if (TextUtils.isEmpty(response)) {
            activity.runOnUiThread(new NetworkErrorRunnable(this));
            return;
        }
        FLogger.d("第三方登录：" + response);
        try {
            final JSONObject responseJson = new JSONObject(response);
            if (responseJson.optInt("code") == 0) {
                // When submitLogin returns false, nothing more happens here.
                if (view.submitLogin(loginType, true, null, null, response, view.clickListener)) {
                    //登录成功

                    view.rootView.postDelayed(() -> view.loginCallback.success(), 1000);
                }
            } else {
                view.switchAccount(activity);
                int code = responseJson.optInt("code");
                // Code 302 only calls switchAccount, with no toast and no failure report.
                if (code != 302) {
                    final String msg = responseJson.optString("msg");
                    Activity activity = this.activity;
                    activity.runOnUiThread(() -> ToastUtil.showToast(activity, msg));
                    view.loginCallback.onLoginFailure(0);
                }

            }
        } catch (JSONException e) {
            // A reply that is not JSON is handled like a non-302 error: switch account, then
            // report failure 0.
            view.switchAccount(activity);
            e.printStackTrace();
            view.loginCallback.onLoginFailure(0);
        }
    }
}
