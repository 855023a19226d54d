/*
 * Handles a click on the bind control. When the fragment's agreement checkbox is ticked, it starts
 * the login flow by passing a LoginFlowCallback to loginHandler.isLogged. Otherwise it only shows
 * a toast built from two string resources.
 */
package com.cybenia.user.view.fragment;

import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;

import android.content.Context;
import android.view.View;

import com.cybenia.user.channel.LoginHandler;

class BindClickListener implements View.OnClickListener {
    final AccountBindMainFragment fragment;
    final Context context;
    final LoginHandler loginHandler;

    BindClickListener(AccountBindMainFragment fragment, Context mContext, LoginHandler loginHandler) {
        this.fragment = fragment;
        this.context = mContext;
        this.loginHandler = loginHandler;
    }

    @Override
    public void onClick(View v) {
        if (fragment.agreeCheckBox.isChecked()) {
            // The callback keeps this listener so later steps can reach the fragment, its activity
            // and loginHandler through it.
            loginHandler.isLogged(fragment.activity, new LoginFlowCallback(this));
        } else {
            // The two resource strings are joined in order with no separator between them.
            String tips = context.getResources().getString(ResourceUtil.getIdentifier(context.getApplicationContext(), "string", "lp_pleas_check")) + context.getResources().getString(ResourceUtil.getIdentifier(context.getApplicationContext(), "string", "lp_privacy_policy"));
            ToastUtil.showToast(context.getApplicationContext(), tips);
        }
    }
}
