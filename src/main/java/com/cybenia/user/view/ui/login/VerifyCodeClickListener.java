/*
 * Guards the verify step's confirm button. The code check is sent only when the code field is
 * non-empty and sendCode has recorded a successful send; otherwise a toast is shown and nothing is
 * sent.
 */
package com.cybenia.user.view.ui.login;

import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;

import android.text.TextUtils;
import android.view.View;

class VerifyCodeClickListener implements View.OnClickListener {

    final ForgetPasswordDialog dialog;

    VerifyCodeClickListener(ForgetPasswordDialog forgetPasswordDialog) {
        this.dialog = forgetPasswordDialog;
    }

    @Override
    public void onClick(View v) {

        // This check runs first, so an empty field with codeSent false gets the empty-code toast,
        // not the get-code one.
        if (TextUtils.isEmpty(dialog.codeEdit.getText().toString())) {
            ToastUtil.showToast(dialog.mActivity, dialog.mActivity.getResources().getString(ResourceUtil.getResId(dialog.mActivity, "string", "ald_code_not_null_and_try")));
        } else if (!dialog.codeSent) {
            ToastUtil.showToast(dialog.mActivity, dialog.mActivity.getResources().getString(ResourceUtil.getResId(dialog.mActivity, "string", "ald_get_code")));
        } else {

            dialog.verifyCode(dialog.mActivity, new VerifyCodeCallback(this));
        }
    }
}
