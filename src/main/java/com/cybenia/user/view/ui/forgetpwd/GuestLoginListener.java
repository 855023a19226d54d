/*
 * Starts a guest login when the guest button is tapped, but only if the privacy box is checked. It
 * shows a loading dialog and passes that dialog and itself to GuestLoginCallback, which dismisses
 * the dialog and reads activity and view state from here.
 */
package com.cybenia.user.view.ui.forgetpwd;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.cybenia.api.ApiClient;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.ui.DialogUtils;

import app.sdk.advert.AdvertManager;
import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;
class GuestLoginListener implements View.OnClickListener {
    /**
     * Read by the callbacks for handleLogin and for the login result listener.
     */
    final MainLoginView mainLoginView;

    final Activity activity;

    final View.OnClickListener listener;

    GuestLoginListener(MainLoginView loginView, Activity activity, View.OnClickListener listener) {
        this.mainLoginView = loginView;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The advert status is sent on every tap, before the privacy check.
        AdvertManager.getInstance().notifyStatus(AdvertStatusEnum.SDK_Guest_LOGIN, null);
        if (!this.mainLoginView.privacyCheckBox.isChecked()) {
            // The toast text joins two string resources looked up by name.
            String msg = this.activity.getResources().getString(ResourceUtil.getResId(this.activity.getApplicationContext(), "string", "lp_pleas_check")) + this.activity.getResources().getString(ResourceUtil.getResId(this.activity.getApplicationContext(), "string", "lp_privacy_policy"));
            ToastUtil.showToast(this.activity.getApplicationContext(), msg);
        } else {
            final Dialog dialog = DialogUtils.showLoadingDialog(this.activity, "", false);
            dialog.show();
            ApiClient.getInstance().guestLogin("", "", "", new GuestLoginCallback(this, dialog));
        }
    }
}
