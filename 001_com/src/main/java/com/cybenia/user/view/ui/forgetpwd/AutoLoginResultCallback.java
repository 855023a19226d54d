package com.cybenia.user.view.ui.forgetpwd;

import com.cybenia.common.model.ResultInfo;
import com.cybenia.user.distribute.IResultInfoCallBack;

import app.sdk.core.util.log.Logger;
import org.json.JSONException;
import org.json.JSONObject;

class AutoLoginResultCallback implements IResultInfoCallBack {
    final AutoLoginDelayTask delayTask;

    AutoLoginResultCallback(final AutoLoginDelayTask delayTask) {
        this.delayTask = delayTask;
    }

    @Override
    public void onResultReceived(ResultInfo resultInfo) {
        if (resultInfo.code == 0) {
            try {
                JSONObject json = new JSONObject(resultInfo.data);
                String mode = json.optString("mode");
                String personId = json.optString("open_id");
                String token = json.optString("token");
                Logger.log("登录"
                        + "mode:" + mode
                        + "personId:" + personId);
                delayTask.panel.loginWithCredentials(delayTask.activity, Integer.parseInt(mode), personId, token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            delayTask.panel.switchAccount(delayTask.activity);
        }
    }
}
