/*
 * Handles the SDK's logged-in check. A code-0 result goes straight to the server login; otherwise
 * it registers the SDK and a result callback on MainLoginView and starts a fresh SDK login.
 */
package com.cybenia.user.view.ui.forgetpwd;

import com.cybenia.common.model.ResultInfo;
import com.cybenia.user.distribute.IResultInfoCallBack;

class ThirdLoginCheckCallback implements IResultInfoCallBack {
    final ThirdLoginClickListener clickListener;

    ThirdLoginCheckCallback(ThirdLoginClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(ResultInfo info) {
        if (!clickListener.mainLoginView.handleLoginResult(clickListener.activity, info)) {
            IResultInfoCallBack callback = new ThirdLoginResultCallback(this);
            // Stored before the login starts so that an activity result arriving in the meantime
            // is forwarded.
            clickListener.mainLoginView.thirdPartyHandler = clickListener.user;
            clickListener.mainLoginView.resultCallback = callback;
            clickListener.user.login(clickListener.activity, callback);
        }
    }
}
