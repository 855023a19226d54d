/*
 * Lazily created singleton that routes extension features by numeric type, each with the caller's
 * callback. Types 101 and 104 go to GameSdkImpl's link and image sharing, 103 to its
 * customer-service jump, and 105 to AldUserSDK's app-store transfer. Any other type does nothing,
 * while isFunctionSupported reports true for every type.
 */
package com.cybenia.sdk;

import android.app.Activity;

import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.user.AldUserSDK;

/**
 * 其它扩展功能
 */
public class Extend {

    private static Extend extend = null;

    public static Extend getInstance() {
        if (extend == null) {
            extend = new Extend();
        }
        return extend;
    }

    private Extend() {
    }

    /**
     * 查询是否有可用功能
     */
    public boolean isFunctionSupported(int funcType) {
        return true;
    }

    /**
     * 按功能类型调用扩展功能
     */
    public void callFunctionWithParamsCallBack(final Activity activity, int funcType,
                                                       final ExtendCallBack callBack,
                                                       Object... infos) {
        // The checks are separate ifs, but since the values differ, at most one branch runs for a
        // given funcType.
        if (funcType == 101) {
            //链接分享
            GameSdkImpl.getInstance().facebookShareUrl(activity, callBack);
        }
        if (funcType == 104) {
            //图片分享
            GameSdkImpl.getInstance().facebookShareImage(activity, callBack);
        }
        if (funcType == 103) {
            //自定义跳转客服
            GameSdkImpl.getInstance().skipCustomerService(activity, callBack);
        }
        if (funcType == 105) {
            //转到应用市场
            AldUserSDK.getInstance().transferToAppStore(activity, callBack);
        }
    }
}
