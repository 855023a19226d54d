/*
 * Receives the SDK router's check of a third-party login for the auto-login runnable. Result code
 * 0 carries JSON data, and its mode, open_id and token go to thirdPartyLogin; any other code calls
 * switchAccount.
 */
package com.cybenia.user.view.ui.login;

import com.cybenia.common.util.futils.FLogger;
import com.cybenia.user.distribute.IResultInfoCallBack;

import com.cybenia.common.model.ResultInfo;

import org.json.JSONException;
import org.json.JSONObject;

class LoginTypeCallback implements IResultInfoCallBack {
    final AutoLoginRunnable runnable;

    LoginTypeCallback(AutoLoginRunnable autoLoginRunnable) {
        this.runnable = autoLoginRunnable;
    }

    @Override
    public void onResult(ResultInfo result) {
        //登录成功
        if (result.code == 0) {
            try {
                JSONObject jsonData = new JSONObject(result.data);
                // mode has to be a decimal integer string, because it is parsed into the login
                // type passed on.
                String mode = jsonData.optString("mode");
                String userId = jsonData.optString("open_id");
                String token = jsonData.optString("token");
                FLogger.d("登录mode:" + mode + "personId:" + userId);
                runnable.view.thirdPartyLogin(runnable.activity, Integer.parseInt(mode), userId, token);
            } catch (JSONException e) {
                // Malformed data is only logged; no account switch or failure report follows.
                e.printStackTrace();
            }
        } else {
            //登录失败，切换账号
            runnable.view.switchAccount(runnable.activity);
        }
    }
}
