package com.cybenia.user.view.ui.forgetpwd;

import com.cybenia.api.OnApiFinishListener;
import com.cybenia.user.UserManager;

import app.sdk.core.util.log.ReportLog;

class AutoLoginPasswordCallback implements OnApiFinishListener {
    final AutoLoginPanel panel;

    AutoLoginPasswordCallback(final AutoLoginPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onFinish(String result) {
        boolean success = panel.handleLogin(1, true,
                UserManager.getInstance().userInfo.userName,
                UserManager.getInstance().userInfo.password,
                result,
                panel.clickListener);
        if (!success) {
            ReportLog.report("onPostExecute");
            panel.switchAccount(panel.activity);
            panel.loginCallback.onFailure(0);
        } else {
            panel.rootView.postDelayed(new AutoLoginRetryTask(this), 1000);
        }
    }
}
