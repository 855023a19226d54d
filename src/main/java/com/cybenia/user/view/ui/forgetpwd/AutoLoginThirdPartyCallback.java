/*
 * Handles the server reply to the third-party login sent by AutoLoginPanel.loginWithCredentials.
 * An empty reply goes to NetworkErrorToast. A nonzero code, a failed handleLogin or unparsable
 * JSON calls switchAccount. On success the listener hears onSuccess one second later through
 * ThirdPartyLoginTask.
 */
package com.cybenia.user.view.ui.forgetpwd;

import android.app.Activity;
import android.text.TextUtils;

import com.cybenia.api.ApiCallBack;

import org.json.JSONException;
import org.json.JSONObject;
import com.cybenia.common.util.futils.FLogger;
import app.sdk.util.ToastUtil;

class AutoLoginThirdPartyCallback implements ApiCallBack {
    final Activity activity;
    final int loginType;
    final AutoLoginPanel panel;

    AutoLoginThirdPartyCallback(final AutoLoginPanel panel, final Activity activity, final int loginType) {
        this.panel = panel;
        this.activity = activity;
        this.loginType = loginType;
    }

    @Override
    public void onFinish(String response) {
        // A null or empty reply ends here: NetworkErrorToast shows its toast and reports failure
        // on the UI thread, and switchAccount is not called on this path.
        if(TextUtils.isEmpty(response))
        {
            activity.runOnUiThread(new NetworkErrorToast(this));
            return ;
        }
        FLogger.d("第三方登录：" + response);
        try {
            JSONObject object = new JSONObject(response);
            int code = object.optInt("code");
            if (code != 0) {
                panel.switchAccount(activity);
                // Code 302 switches account silently, with no toast and no failure report; any
                // other nonzero code also toasts the server's msg and reports failure 0.
                if (code != 302) {
                    activity.runOnUiThread(() -> ToastUtil.showToast(activity, object.optString("msg")));
                    panel.loginCallback.onFailure(0);
                }
                return;
            }

            // No username or password is passed, because this path holds only the open_id and
            // token that went with the request.
            boolean success = panel.handleLogin(loginType, true, null,
                    null, response, panel.clickListener);
            if (success) {
                panel.rootView.postDelayed(
                    new ThirdPartyLoginTask(this), 1000l);
            } else {
                panel.switchAccount(activity);
                panel.loginCallback.onFailure(0);
            }
        } catch (JSONException e) {
            panel.switchAccount(activity);
            e.printStackTrace();
            panel.loginCallback.onFailure(0);
        }
    }
}
