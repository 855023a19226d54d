/*
 * Handles the reply to the bind-info request made after a guest login. A non-zero code shows the
 * server message as a toast on the activity's UI thread; otherwise the decoded payload's bind_arr
 * is checked for the values 2, 3 and 4.
 */
package com.cybenia.user.view.ui.forgetpwd;

import com.cybenia.api.ApiClient;
import com.cybenia.api.ApiCallBack;

import org.json.JSONException;
import org.json.JSONObject;
import app.sdk.util.ToastUtil;

class BindStatusCallback implements ApiCallBack {
    /**
     * Gives access to the activity through the guest login chain, which is used to post the toast.
     */
    final GuestLoginCallback callback;

    BindStatusCallback(GuestLoginCallback guestLoginCallback) {
        this.callback = guestLoginCallback;
    }

    @Override
    public void onFinish(String str) {
        try {
            final JSONObject json = new JSONObject(str);
            if (json.optInt("code") != 0) {
                this.callback.guestListener.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(json.optString("msg"));
                    }
                });
                return;
            }

            String bindArray = new JSONObject(ApiClient.getInstance().parseResponse(str)).getJSONArray("bind_arr").toString();
            // Each check is a substring test on the array's JSON text, not a per-element
            // comparison.
            boolean hasBind3 = bindArray.contains(String.valueOf(3));
            boolean hasBind4 = bindArray.contains(String.valueOf(4));
            boolean hasBind2 = bindArray.contains(String.valueOf(2));
            if (hasBind3 && hasBind4) {
                return;
            }
            if (hasBind2) {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
