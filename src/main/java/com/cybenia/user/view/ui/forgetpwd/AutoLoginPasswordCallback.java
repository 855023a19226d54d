/*
 * Handles the reply to the saved-password auto-login; handleLogin processes it as login type 1. On
 * failure it switches account and reports failure 0; on success it reports success one second
 * later through AutoLoginRetryTask.
 */
package com.cybenia.user.view.ui.forgetpwd;

import com.cybenia.api.ApiCallBack;
import com.cybenia.user.AldUserInitData;
import com.cybenia.common.util.futils.FLogger;

class AutoLoginPasswordCallback implements ApiCallBack {
    final AutoLoginPanel panel;

    AutoLoginPasswordCallback(final AutoLoginPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onFinish(String result) {
        // The username and password come from the session again; autoLogin sent the request only
        // after checking that the session was non-null.
        boolean success = panel.handleLogin(1, true,
                AldUserInitData.getInstance().mSession.userName,
                AldUserInitData.getInstance().mSession.password,
                result,
                panel.clickListener);
        if (!success) {
            FLogger.d("onPostExecute");
            panel.switchAccount(panel.activity);
            panel.loginCallback.onFailure(0);
        } else {
            panel.rootView.postDelayed(new AutoLoginRetryTask(this), 1000);
        }
    }
}
