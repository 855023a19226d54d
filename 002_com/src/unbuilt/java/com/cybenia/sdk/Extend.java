/*
 * Routes numbered extension calls from the game to SDK features. functionId 101 and 104 reach
 * GameSdkImpl's share methods, 103 its customer-service method and 105 UserManager's app-store
 * transfer, each with the caller's ExtendCallBack; any other id does nothing.
 */
package com.cybenia.sdk;

import android.app.Activity;

import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.user.UserManager;

public class Extend {

    private static Extend extend;

    private Extend() {

    }

    public static Extend getInstance() {
        if (extend == null) {
            extend = new Extend();
        }
        return extend;
    }

    /**
     * 判断是否支持某一个特定的功能。
     */
    public boolean isFunctionSupported(int functionId) {
        // Answers true for every id, even ids that callFunctionWithParamsCallBack ignores.
        return true;
    }


    public void callFunctionWithParamsCallBack(Activity activity, int functionId, ExtendCallBack callBack, Object... param) {

        // Facebook 分享链接
        if (functionId == 101) {
            GameSdkImpl.getInstance().facebookShareUrl(activity, callBack);
        }

        // Facebook 分享图片
        if (functionId == 104) {
            GameSdkImpl.getInstance().facebookShareImage(activity, callBack);
        }

        // 客服
        if (functionId == 103) {
            GameSdkImpl.getInstance().skipCustomerService(activity, callBack);
        }

        if (functionId == 105) {
            UserManager.getInstance().transferToAppStoreAndCallback(activity,callBack);
        }
    }

}
