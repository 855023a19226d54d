/*
 * Turns the external login check for a third-party session into a server login. On code 0 it reads
 * mode, open_id and token from the data JSON and calls loginWithCredentials; any other code
 * abandons auto-login through switchAccount.
 */
package com.cybenia.user.view.ui.forgetpwd;

import com.cybenia.common.model.ResultInfo;
import com.cybenia.user.distribute.IResultInfoCallBack;

import org.json.JSONException;
import org.json.JSONObject;
import com.cybenia.common.util.futils.FLogger;

class AutoLoginResultCallback implements IResultInfoCallBack {
    final AutoLoginDelayTask delayTask;

    AutoLoginResultCallback(final AutoLoginDelayTask delayTask) {
        this.delayTask = delayTask;
    }

    @Override
    public void onResult(ResultInfo resultInfo) {
        if (resultInfo.code == 0) {
            try {
                JSONObject json = new JSONObject(resultInfo.data);
                String mode = json.optString("mode");
                String personId = json.optString("open_id");
                String token = json.optString("token");
                FLogger.d("登录"
                        + "mode:" + mode
                        + "personId:" + personId);
                // mode is parsed as a decimal int and becomes the login type sent to the server
                // and later passed to handleLogin.
                delayTask.panel.loginWithCredentials(delayTask.activity, Integer.parseInt(mode), personId, token);
            } catch (JSONException e) {
                // Malformed data is only logged here: neither switchAccount nor a listener call
                // follows, so the panel stays as it is.
                e.printStackTrace();
            }
        } else {
            delayTask.panel.switchAccount(delayTask.activity);
        }
    }
}
