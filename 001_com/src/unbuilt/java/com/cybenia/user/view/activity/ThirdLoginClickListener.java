/*
 * Handles a click on a third-party login button. It blocks the login with a toast until the
 * privacy-policy box is ticked, then asks the SDK whether a user is already logged in and lets
 * LoginCheckCallback continue.
 */
package com.cybenia.user.view.activity;

import sdk.core.common.util.ResourceUtil;
import sdk.core.common.util.ToastUtil;

import android.app.Activity;
import android.view.View;

import com.cybenia.user.distribute.IThirdUser;

class ThirdLoginClickListener implements View.OnClickListener {
    final SwitchAccountActivity switchActivity;
    final Activity activity;
    final IThirdUser user;

    ThirdLoginClickListener(SwitchAccountActivity activity, Activity activity1, IThirdUser sdk) {
        switchActivity = activity;
        this.activity = activity1;
        user = sdk;
    }

    @Override
    public void onClick(View view) {
        if (!switchActivity.agreeCheckBox.isChecked()) {
            // The toast text is two string resources joined with no separator.
            String msg = activity.getResources().getString(ResourceUtil.getResId(activity.getApplicationContext(),
                    "string", "lp_pleas_check"));
            msg += activity.getResources().getString(ResourceUtil.getResId(activity.getApplicationContext(),
                    "string", "lp_privacy_policy"));
            ToastUtil.showToast(activity.getApplicationContext(), msg);
            return;
        }
        // The callback keeps this listener so later steps can reach the switch screen, the
        // activity and the SDK.
        LoginCheckCallback callback = new LoginCheckCallback(this);
        user.isLogged(activity, callback);
    }
}
