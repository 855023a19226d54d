/*
 * Handles the confirm button of the verify step. It rejects an empty code field, then rejects the
 * tap while no code send has succeeded, each time with a toast from a string resource. Only then
 * does it ask ForgetPwdView to check the code, passing a VerifyCodeCallback.
 */
package com.cybenia.user.view.ui.forgetpwd;

import android.text.TextUtils;
import android.view.View;
import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;

class GetCodeListener implements View.OnClickListener {
    final ForgetPwdView forgetPwdView;

    GetCodeListener(ForgetPwdView forgetPwdView)
    {
        this.forgetPwdView = forgetPwdView;
    }

    @Override
    public void onClick(View view) {

        if (TextUtils.isEmpty(forgetPwdView.codeEdit.getText().toString())) {
            String codeEmptyTip = forgetPwdView.activity.getResources().getString(ResourceUtil.getResId(
                    forgetPwdView.activity, "string", "ald_code_not_null_and_try"));
            ToastUtil.showToast(forgetPwdView.activity,codeEmptyTip);
            return;
        }
        // codeSent reflects the reply to the last sendCode call.
        if (!forgetPwdView.codeSent) {
            String tips = forgetPwdView.activity.getResources().getString(ResourceUtil.getResId(
                    forgetPwdView.activity, "string", "ald_get_code"));
            ToastUtil.showToast(forgetPwdView.activity,tips);
            return;
        }
        //校验验证码
        forgetPwdView.verifyCode(forgetPwdView.activity, new VerifyCodeCallback(this));
    }
}
