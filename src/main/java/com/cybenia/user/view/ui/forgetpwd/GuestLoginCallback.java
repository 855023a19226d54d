/*
 * Receives the guest login reply and closes the loading dialog. It then either reports failure
 * through GuestLoginRunnable on the UI thread, or completes the login and requests the user's bind
 * info.
 */
package com.cybenia.user.view.ui.forgetpwd;

import android.app.Dialog;

import com.cybenia.api.ApiClient;
import com.cybenia.api.ApiCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class GuestLoginCallback implements ApiCallBack {
    final GuestLoginListener guestListener;

    final Dialog dialog;

    GuestLoginCallback(GuestLoginListener guestLoginListener, Dialog dialog) {
        this.guestListener = guestLoginListener;
        this.dialog = dialog;
    }

    @Override
    public void onFinish(String str) {
        // Dismissed before parsing so the dialog closes on every outcome, including a reply that
        // is not valid JSON.
        this.dialog.dismiss();
        try {
            JSONObject json = new JSONObject(str);
            if (json.optInt("code") != 0) {
                String msg = json.optString("msg");
                this.guestListener.activity.runOnUiThread(new GuestLoginRunnable(this, msg));
                return;
            }
            // Mode 9 is passed with the raw reply; only a true result reports success and starts
            // the bind lookup.
            if (this.guestListener.mainLoginView.handleLogin(9, true, null, null, str, this.guestListener.listener)) {
                this.guestListener.mainLoginView.loginCallback.onSuccess();
                //绑定信息获取
                BindStatusCallback bindCallback = new BindStatusCallback(this);
                // user_id is read from the payload decoded by parseResponse, not from the reply's
                // top level.
                String userId = new JSONObject(ApiClient.getInstance().parseResponse(str)).optString("user_id");
                ApiClient.getInstance().getBindsInfo(userId, bindCallback);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
