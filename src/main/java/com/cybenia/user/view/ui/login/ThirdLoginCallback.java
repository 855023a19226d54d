/*
 * Handles the server reply to a third-party login started by the auto-login view. A code 0 reply
 * goes to submitLogin as mode 9 with no name or password. On success the listener is told after
 * one second, and the decrypted payload's user_id is used to fetch binding info. Other outcomes
 * call switchAccount or show the server's message.
 */
package com.cybenia.user.view.ui.login;

import android.app.Activity;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

class ThirdLoginCallback implements ApiCallBack {
    final AutoLoginView view;
    final Activity activity;

    ThirdLoginCallback(AutoLoginView autoLoginView, Activity activity) {
        this.view = autoLoginView;
        this.activity = activity;
    }

    @Override
    public void onFinish(String response) {
        try {
            final JSONObject responseJson = new JSONObject(response);
            int code = responseJson.optInt("code");
            // A non-zero code shows the reply's msg on the UI thread through ErrorToastRunnable,
            // which also reports failure 0.
            if (code == 0) {
                if (view.submitLogin(9, true, null, null, response, view.clickListener)) {
                    //登录成功

                    view.rootView.postDelayed(() -> view.loginCallback.success(), 1000);
                    // The whole raw reply is decrypted; the result is expected to be JSON holding
                    // user_id.
                    String decryptedData = ApiClient.getInstance().decryptResponse(response);
                    JSONObject dataJson = new JSONObject(decryptedData);
                    String userId = dataJson.optString("user_id");
                    // BindInfoCallback gets this callback, and with it the view and activity.
                    ApiClient.getInstance().getBindsInfo(userId, new BindInfoCallback(this));
                } else {
                    view.switchAccount(view.activity);
                    //登录失败
                    view.loginCallback.onLoginFailure(0);
                }
            } else {
                final String msg = responseJson.optString("msg");
                activity.runOnUiThread(new ErrorToastRunnable(this, msg));
            }
        } catch (JSONException e) {
            // A reply that is not JSON calls switchAccount but reports no failure to the listener.
            view.switchAccount(view.activity);
            e.printStackTrace();
        }
    }
}
