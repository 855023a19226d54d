/*
 * Handles the reply to the guest login that loginWithAuth starts for session type 9. A nonzero
 * code toasts the server's msg, switches account and reports failure 0. If handleLogin, run as
 * type 9, succeeds, AutoLoginCompleteTask is scheduled for one second later and bind information
 * is requested for the returned user_id through BindInfoCallback.
 */
package com.cybenia.user.view.ui.forgetpwd;

import android.app.Activity;

import com.cybenia.api.ApiClient;
import com.cybenia.api.ApiCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class AutoLoginTokenCallback implements ApiCallBack {
    final AutoLoginPanel panel;
    final Activity activity;

    AutoLoginTokenCallback(final AutoLoginPanel panel, final Activity activity) {
        this.panel = panel;
        this.activity = activity;
    }

    @Override
    public void onFinish(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            int code = obj.optInt("code");
            if (code != 0) {
                final String msg = obj.optString("msg");
                // Only the toast is posted to the UI thread; switchAccount and onFailure run at
                // once on the calling thread.
                activity.runOnUiThread(new AutoLoginErrorToast(this, msg));
                panel.switchAccount(panel.activity);
                panel.loginCallback.onFailure(0);
                return;
            }
            boolean success = panel.handleLogin(9, true, null, null,
                    response, panel.clickListener);
            if (!success) {
                panel.switchAccount(panel.activity);
                panel.loginCallback.onFailure(0);
            } else {
                panel.rootView.postDelayed(new AutoLoginCompleteTask(this), 1000);
                // user_id is read from the payload that parseResponse extracts, not from the
                // top-level object whose code was checked above.
                JSONObject data = new JSONObject(ApiClient.getInstance().parseResponse(response));
                String userId = data.optString("user_id");
                ApiClient.getInstance().getBindsInfo(userId,
                        new BindInfoCallback(this));
            }
        } catch (JSONException e) {
            // A JSON error here, including in the parsed payload, switches account but does not
            // call onFailure.
            panel.switchAccount(panel.activity);
            e.printStackTrace();
        }
    }
}
