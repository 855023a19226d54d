/*
 * Starts the third-party bind chain from a click. It checks the privacy checkbox first, then asks
 * the IThirdUser whether a user is logged in, passing a LoginResultCallback that may start a
 * login.
 */
package com.cybenia.user.view.fragment;

import sdk.core.common.util.ResourceUtil;
import sdk.core.common.util.ToastUtil;

import android.content.Context;
import android.view.View;

import com.cybenia.user.distribute.IThirdUser;

class ThirdBindClickListener implements View.OnClickListener {
    final AccountBindMainFragment fragment;
    final Context context;
    final IThirdUser user;

    ThirdBindClickListener(AccountBindMainFragment fragment, Context context, IThirdUser user) {
        this.fragment = fragment;
        this.context = context;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.privacyCheckBox.isChecked()) {
            // The message joins two string resources, looked up by name, with no separator between
            // them.
            String checkPrivacy = context.getResources().getString(ResourceUtil.getResource(context.getApplicationContext(), "string", "lp_pleas_check"))  + context.getResources().getString(ResourceUtil.getResource(context.getApplicationContext(), "string", "lp_privacy_policy"));
            ToastUtil.show(context.getApplicationContext(), checkPrivacy);
            // Returning here means no isLogged or login call happens until the box is checked.
            return;
        }

        user.isLogged(fragment.bindActivity, new LoginResultCallback(this));
    }
}
