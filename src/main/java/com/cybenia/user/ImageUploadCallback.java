/*
 * Continues the share-image flow after ApiClient.loadImage, which UserManager.uploadImageVerify
 * starts. A null result shows an image-error toast and ends there. Any other result goes through
 * facebookSdk.loginWithParams, together with the share title and invitation, and
 * UploadResultCallback passes that answer on to callback.
 */
package com.cybenia.user;

import com.cybenia.common.model.InitResultInfo;
import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;

import android.app.Activity;

import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.common.callback.ObjCallBack;

class ImageUploadCallback implements ObjCallBack {
    final UserManager userManager;
    final Activity activity;
    final ExtendCallBack callback;

    ImageUploadCallback(UserManager userManager, Activity activity, ExtendCallBack callback) {
        this.userManager = userManager;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onFinish(Object o) {
        // No image object means no callback call at all: only the toast is shown.
        if (o == null) {
            String tips = this.activity.getResources().getString(ResourceUtil.getResId(this.activity, "string", "ald_image_info_error"));
            ToastUtil.showToast(this.activity, tips);
        } else {
            this.userManager.sdkRouter.facebookSdk.loginWithParams(this.activity, o, InitResultInfo.getInstance().shareTitle + "\n" + InitResultInfo.getInstance().shareInvitation, new UploadResultCallback(this));
        }
    }
}
