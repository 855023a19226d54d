/*
 * Handles the result of an interactive SDK login: success starts the server login through
 * handleLoginResult, and any other result shows the result's message as a toast on the activity.
 */
package com.cybenia.user.view.ui.forgetpwd;

import com.cybenia.common.model.ResultInfo;
import com.cybenia.user.distribute.IResultInfoCallBack;
import app.sdk.util.ToastUtil;

class ThirdLoginResultCallback implements IResultInfoCallBack {
    final ThirdLoginCheckCallback checkCallback;

    ThirdLoginResultCallback(ThirdLoginCheckCallback checkCallback) {
        this.checkCallback = checkCallback;
    }

    @Override
    public void onResult(ResultInfo info) {
        if (!checkCallback.clickListener.mainLoginView.handleLoginResult(checkCallback.clickListener.activity, info)) {
            ToastUtil.showToast(checkCallback.clickListener.activity, info.msg);
        }
    }
}
