/*
 * Handles the answer to asking a third-party SDK whether a user is already logged in. A usable
 * result switches accounts at once; otherwise it records the SDK and a new LoginResultCallback on
 * the activity and starts the SDK's own login.
 */
package com.cybenia.user.view.activity;

import com.cybenia.common.model.ResultInfo;
import com.cybenia.user.distribute.IResultInfoCallBack;

class LoginCheckCallback implements IResultInfoCallBack {
    final ThirdLoginClickListener listener;

    LoginCheckCallback(ThirdLoginClickListener clickListener) {
        listener = clickListener;
    }

    @Override
    public void onResultReceived(ResultInfo info) {
        if (!listener.switchActivity.handleLoginResult(info)) {
            LoginResultCallback resultCallback = new LoginResultCallback(this);
            // Both are stored before login starts so onActivityResult can route an activity-based
            // SDK result back to resultCallback.
            listener.switchActivity.currentThirdSdk = listener.user;
            listener.switchActivity.currentCallback = resultCallback;
            listener.user.login(listener.activity, resultCallback);
        }
    }
}
