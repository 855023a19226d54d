/*
 * Bridges an image load to a share. Once loading ends, onFinish passes the loaded object to
 * thirdPartySdks.facebookSdk.share with the text shareTitle, a newline, then shareInvitation. A
 * ShareResultCallback built on this object later reports the outcome to the caller's
 * ExtendCallBack.
 */
package com.cybenia.user;

import android.app.Activity;

import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.common.callback.ObjCallBack;
import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;

class ShareImageCallback implements ObjCallBack {

    final UserSdk userSdk;
    final Activity activity;
    final ExtendCallBack callback;

    ShareImageCallback(UserSdk userSdk, Activity activity, ExtendCallBack callback) {
        this.userSdk = userSdk;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onFinish(Object t) {
        // A null image ends here with a toast, and the caller's ExtendCallBack gets neither
        // onSuccess nor onFailed.
        if (t == null) {
            String info = activity.getResources()
                    .getString(ResourceUtil.getResId(activity, "string", "ald_image_info_error"));
            ToastUtil.showToast(activity, info);
            return;
        }
        userSdk.thirdPartySdks.facebookSdk.share(activity, t, com.cybenia.common.model.InitResultInfo.getInstance().shareTitle + "\n" + com.cybenia.common.model.InitResultInfo.getInstance().shareInvitation, new ShareResultCallback(this));
    }
}
