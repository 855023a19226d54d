/*
 * Handles the server's reply to the code check sent by VerifyCodeClickListener. Code 0 moves the
 * dialog from the verify step to the update-password step; any other code toasts the server's msg
 * and leaves the verify step up.
 */
package com.cybenia.user.view.ui.login;

import app.sdk.util.ToastUtil;

import android.text.TextUtils;
import android.view.View;

import com.cybenia.api.ApiCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class VerifyCodeCallback implements ApiCallBack{
    final VerifyCodeClickListener clickListener;

    VerifyCodeCallback(VerifyCodeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onFinish(String result) {
        // An empty reply changes nothing and shows no toast.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonRes = new JSONObject(result);
                if (jsonRes.optInt("code") != 0) {
                    ToastUtil.showToast(clickListener.dialog.mActivity, jsonRes.optString("msg"));
                    return;
                }

                // The update step is shown before the verify step is hidden.
                clickListener.dialog.showUpdatePwdStep();
                clickListener.dialog.verifyStub.setVisibility(View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
