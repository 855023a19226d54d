package com.cybenia.user.view.ui.forgetpwd;

import android.app.Activity;
import android.text.TextUtils;

import com.cybenia.api.OnApiFinishListener;

import app.sdk.core.util.ToastUtil;
import app.sdk.core.util.log.Logger;
import org.json.JSONException;
import org.json.JSONObject;

class AutoLoginThirdPartyCallback implements OnApiFinishListener {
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
        if(TextUtils.isEmpty(response))
        {
            activity.runOnUiThread(new NetworkErrorToast(this));
            return ;
        }
        Logger.log("第三方登录：" + response);
        try {
            JSONObject object = new JSONObject(response);
            int code = object.optInt("code");
            if (code != 0) {
                panel.switchAccount(activity);
                if (code != 302) {
                    activity.runOnUiThread(() -> ToastUtil.show(activity, object.optString("msg")));
                    panel.loginCallback.onFailure(0);
                }
                return;
            }

            boolean success = panel.handleLogin(loginType, true, null,
                    null, response, panel.clickListener);
            if (success) {
                panel.rootView.postDelayed(
                    new ThirdPartyLoginTask(this), 1000l);
            }
        } catch (JSONException e) {
            panel.switchAccount(activity);
            e.printStackTrace();
        }
    }
}
