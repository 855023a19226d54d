/*
 * Handles a tap on a third-party login button: it reports which SDK was chosen, then, if the
 * privacy box is checked, asks the SDK whether the user is already logged in.
 * ThirdLoginCheckCallback handles the answer.
 */
package com.cybenia.user.view.ui.forgetpwd;

import android.app.Activity;
import android.view.View;

import com.cybenia.user.distribute.IThirdUser;
import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;

class ThirdLoginClickListener implements View.OnClickListener {
    final MainLoginView mainLoginView;
    final IThirdUser user;
    final Activity activity;

    ThirdLoginClickListener(MainLoginView loginView, IThirdUser user, Activity activity) {
        this.mainLoginView = loginView;
        this.user = user;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The choice is reported even when the unchecked privacy box stops the login.
        mainLoginView.onThirdLoginSelected(user);
        if (!mainLoginView.privacyCheckBox.isChecked()) {
            String msg = activity.getResources().getString(ResourceUtil.getResId(activity.getApplicationContext(), "string", "lp_pleas_check")) + activity.getResources().getString(ResourceUtil.getResId(activity.getApplicationContext(), "string", "lp_privacy_policy"));
            ToastUtil.showToast(activity.getApplicationContext(), msg);
        } else {
            user.isLogged(activity, new ThirdLoginCheckCallback(this));
        }
    }
}
