/*
 * Handles the reply to the code check: with code 0, or with no code at all because optInt defaults
 * to 0, it opens the password step and then hides the verify step; otherwise it toasts the server
 * msg. Empty or non-JSON replies change nothing on screen.
 */
package com.cybenia.user.view.ui.forgetpwd;

import android.text.TextUtils;
import android.view.View;

import com.cybenia.api.ApiCallBack;

import org.json.JSONException;
import org.json.JSONObject;
import app.sdk.util.ToastUtil;

class VerifyCodeCallback implements ApiCallBack {
    final GetCodeListener getCodeListener;

    VerifyCodeCallback(GetCodeListener getCodeListener) {
        this.getCodeListener = getCodeListener;
    }

    @Override
    public void onFinish(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.optInt("code")!=0) {
                    ToastUtil.showToast(getCodeListener.forgetPwdView.activity, jsonObject.optString("msg"));
                } else {
                    getCodeListener.forgetPwdView.showUpdatePwdStep();
                    getCodeListener.forgetPwdView.verifyStub.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
