/*
 * Receives the server reply to a switch-account login and closes the loading dialog. Depending on
 * the reply's code, it either shows the reply's msg or finishes the switch screen and saves the
 * new login session.
 */
package com.cybenia.user.view.activity;

import android.app.Activity;
import android.app.Dialog;

import com.cybenia.api.ApiClient;
import com.cybenia.api.ApiCallBack;
import com.cybenia.sdk.AldTempData;

import org.json.JSONException;
import org.json.JSONObject;

class SwitchAccountApiCallback implements ApiCallBack {
    final SwitchAccountActivity switchActivity;
    final Dialog dialog;
    final Activity activity;
    final int loginType;

    SwitchAccountApiCallback(SwitchAccountActivity activity, Dialog dialog1, Activity activity1, int type) {
        switchActivity = activity;
        dialog = dialog1;
        this.activity = activity1;
        loginType = type;
    }

    @Override
    public void onFinish(String result) {
        // Dismissed first so the dialog closes whether the reply succeeds, fails or does not
        // parse.
        dialog.dismiss();
        try {
            JSONObject object = new JSONObject(result);
            // A reply without a code reads as 0 through optInt and takes the success path.
            if (object.optInt("code") != 0) {
                String msg = object.optString("msg");
                activity.runOnUiThread(new ShowErrorRunnable(this, msg));
            } else {
                switchActivity.finish();
                AldTempData.getInstance().isSwitchThirdAccount = true;
                // The session is saved under the login type that started this switch, after the
                // switch flag is set.
                ApiClient.getInstance().saveLoginSession(loginType, null, null, ApiClient.getInstance().parseResponse(result));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
