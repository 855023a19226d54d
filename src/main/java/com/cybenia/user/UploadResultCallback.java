/*
 * Turns the loginWithParams answer for a shared image into a call on the ExtendCallBack kept by
 * its ImageUploadCallback: code 0 calls onSuccess, and any other code calls onFailed.
 */
package com.cybenia.user;

import com.cybenia.common.model.ResultInfo;

import com.cybenia.user.distribute.IResultInfoCallBack;

class UploadResultCallback implements IResultInfoCallBack {
    final ImageUploadCallback imageUploadCallback;

    UploadResultCallback(ImageUploadCallback imageUploadCallback) {
        this.imageUploadCallback = imageUploadCallback;
    }

    @Override
    public void onResult(ResultInfo resultInfo) {
        if (resultInfo.code == 0) {
            this.imageUploadCallback.callback.onSuccess();
        } else {
            this.imageUploadCallback.callback.onFailed();
        }

    }
}
