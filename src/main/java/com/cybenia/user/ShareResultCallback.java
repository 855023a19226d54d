/*
 * Turns a share result into a call on the ExtendCallBack held by the owning ShareImageCallback:
 * code 0 calls onSuccess, and any other code calls onFailed.
 */
package com.cybenia.user;

import com.cybenia.common.model.ResultInfo;
import com.cybenia.user.distribute.IResultInfoCallBack;

class ShareResultCallback implements IResultInfoCallBack {

    final ShareImageCallback shareImageCallback;

    ShareResultCallback(ShareImageCallback shareImageCallback) {
        this.shareImageCallback = shareImageCallback;
    }

    @Override
    public void onResult(ResultInfo resultInfo) {
        if (resultInfo.code == 0) {
            shareImageCallback.callback.onSuccess();
        } else {
            shareImageCallback.callback.onFailed();
        }
    }
}
