/*
 * Gives the game one shared entry point that logs each call and forwards it to the GameSdkImpl
 * held in impl. The object must be reached through getInstance, because that fills impl and every
 * other method dereferences it. init wraps the game's SDKCallback in an AldGameManger.SDKCallback,
 * so events reported by impl come back through the game's own interface. pay first copies the
 * order into the InnerOrderInfo singleton, and getUid reads the session from AldUserInitData
 * instead of asking impl.
 */
package com.cybenia.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.InnerOrderInfo;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.ProductDetails;
import com.cybenia.sdk.model.RoleData;
import com.cybenia.user.AldUserInitData;

import java.util.List;

/**
 * Facade over GameSdkImpl: each public method logs and forwards to impl. getUid reads the session
 * directly, and init hands the game's callback on.
 */
public class GoogleGameManger {

    /**
     * Assigned by getInstance before the instance is handed out, so callers that obtain the
     * manager through getInstance see it set.
     */
    private GameSdkImpl impl;

    /**
     * Private, so the only instance is the one SingletonHolder builds.
     */
    private GoogleGameManger() {
    }

    /**
     * The adapter captures the caller's callback and passes each of the five events through with
     * its arguments unchanged. A null callback is not checked here, so it fails only when impl
     * reports an event.
     */
    @SuppressLint("WrongConstant")
    public void init(Activity activity, final SDKCallback callback) {
        FLogger.d("GoogleGameManger init() ");
        impl.init(activity, new AldGameManger.SDKCallback() {
            @Override
            public void onInitFinished(boolean success) {
                callback.onInitFinished(success);
            }

            @Override
            public void onLoginFinished(boolean success, AldUserData aldUserData) {
                callback.onLoginFinished(success, aldUserData);
            }

            @Override
            public void onLogout() {
                callback.onLogout();
            }

            @Override
            public void onPayFinished(boolean success, OrderInfo orderInfo) {
                callback.onPayFinished(success, orderInfo);
            }

            @Override
            public void onExit(boolean channelExit) {
                callback.onExit(channelExit);
            }
        });
    }

    /**
     * Interface the game implements. init maps each AldGameManger.SDKCallback event onto the
     * method of the same name here.
     */
    public interface SDKCallback {
        void onInitFinished(boolean isSucess);

        void onLoginFinished(boolean isFeTchsucess, AldUserData usreData);

        void onLogout();

        void onExit(boolean isSuccess);

        void onPayFinished(boolean isSuccess, OrderInfo mOderInfo);
    }

    /**
     * Fills impl on the first call. Later calls skip that assignment and return the same object.
     */
    public static final GoogleGameManger getInstance() {
        if (SingletonHolder.INSTANCE.impl == null ) {
            SingletonHolder.INSTANCE.impl = GameSdkImpl.getInstance();
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder class only when getInstance first reads INSTANCE, so the
     * manager is built lazily and only once.
     */
    private static class SingletonHolder {
        private static final GoogleGameManger INSTANCE = new GoogleGameManger();
    }


    /**
     * 账号登录
     *
     * @param activity
     */
    public void login(Activity activity) {
        FLogger.d("AldGameManger login() ");
        impl.login(activity);
    }




    /**
     * 退出登录
     *
     * @param activity
     */
    public void logout(Activity activity) {
        FLogger.d("AldGameManger logout() ");
        impl.logout(activity);
    }

    public void onAttachedToWindow() {
        FLogger.d("AldGameManger onAttachedToWindow() ");
        impl.onAttachedToWindow();
    }

    public void onDetachedFromWindow() {
        FLogger.d("AldGameManger onDetachedFromWindow() ");
        impl.onDetachedFromWindow();
    }


    public void onStart(Activity context) {
        FLogger.d("AldGameManger onStart() ");
        impl.onStart(context);

    }

    /**
     * 备用接口，不建议使用
     * @param hasFocus
     */
    @Deprecated
    public void onWindowFocusChanged(boolean hasFocus) {

        FLogger.d("AldGameManger onWindowFocusChanged() " + hasFocus);
        // Passes null for the Activity. The two-argument overload below forwards the caller's
        // Activity instead.
        impl.onWindowFocusChanged(hasFocus, null);
    }

    public void onWindowFocusChanged(boolean hasFocus,Activity mContext) {

        FLogger.d("AldGameManger onWindowFocusChanged() " + hasFocus);
        impl.onWindowFocusChanged(hasFocus, mContext);
    }

    public void onResume(Activity context) {
        FLogger.d("AldGameManger onResume() ");
        impl.onResume(context);
    }

    public void onPause(Activity context) {
        FLogger.d("AldGameManger onPause() ");
        impl.onPause(context);
    }

    public void onStop(Activity context) {
        FLogger.d("AldGameManger onStop() ");
        impl.onStop(context);
    }

    public void onDestroy(Activity context) {
        FLogger.d("AldGameManger onDestroy() ");
        impl.onDestroy(context);
    }

    /**
     * Per-call payment listener that pay hands to impl.pay. It is separate from the onPayFinished
     * registered in init.
     */
    public interface onPayCallback {
        /**
         * 是否购买成功
         *
         * @param isSuccess
         */
        void payResult(boolean isSuccess);

    }


    /**
     * 支付接口
     *
     * @param activity
     * @param info
     * @param onPayCallback
     */
    public void pay(Activity activity, OrderInfo info, onPayCallback onPayCallback) {
        // info.toString() runs first, so a null order throws NullPointerException before anything
        // is stored. The order's fields are then copied into the InnerOrderInfo singleton,
        // overwriting the previous order, before impl starts the payment.
        FLogger.d("AldGameManger pay() " + info.toString());
        InnerOrderInfo.getInstance().setOrderInfo(info);
        impl.pay(activity, info, onPayCallback);
    }

    public void pay(Activity activity, OrderInfo info) {
        FLogger.d("AldGameManger pay() " + info.toString());
        InnerOrderInfo.getInstance().setOrderInfo(info);
        // This listener only logs the result, so this overload gives the game no per-call outcome.
        impl.pay(activity, info, new onPayCallback() {
            @Override
            public void payResult(boolean isSuccess) {
                FLogger.d("pay result:" + isSuccess);
            }
        });
    }



    /**
     * 退出游戏
     *
     * @param activity
     */
    public void exit(Activity activity) {
        FLogger.d("AldGameManger exit() ");
        impl.showExitView(activity);
    }


    /**
     * Returns "" when there is no session. Otherwise appending "" turns sessionId into a String,
     * whatever its declared type.
     */
    public String getUid() {
        if (AldUserInitData.getInstance().mSession == null) {
            return "";
        }
        return AldUserInitData.getInstance().mSession.sessionId + "";
    }


    /**
     * 角色登录
     *
     * @param context
     * @param data
     */
    public void roleLogin(Activity context, RoleData data) {
        // Each role event maps to its own impl method. The RoleData reference is passed as given.
        FLogger.d("AldGameManger roleLogin() ");
        impl.submitExtendDataRoleLogin(context, data);
    }

    public void roleCreate(Activity context, RoleData data) {
        FLogger.d("AldGameManger roleCreate() ");
        impl.sendExtendDataRoleCreate(context, data);
    }

    public void roleLogout(Activity context, RoleData data) {
        FLogger.d("AldGameManger roleLogout() ");
        impl.sendExtendDataRoleLogout(context, data);
    }

    public void roleLevelUp(Activity context, RoleData data) {
        FLogger.d("AldGameManger roleLevelUp() ");
        impl.roleLevelUp(context, data);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FLogger.d("AldGameManger onActivityResult() ");
        impl.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 委托到具体渠道 的Application
     *
     * @param context
     */
    public void applicationOnCreate(Application context) {
        FLogger.d("AldGameManger applicationOnCreate() ");
        impl.applicationOnCreate(context);
    }

    /**
     * Same as calling the four-argument overload with isRepeatReport set to true.
     */
    @Deprecated
    public void trackEvent(Context context, String messageId, String eventName) {
        FLogger.d("AldGameManger trackEvent() ");
        impl.trackEvent(context, messageId, eventName, true);
    }



    /**
     * 打开商店评论
     *
     * @param activity
     */
    public void openReView(Activity activity) {
        FLogger.d("AldGameManger launchReviewFlow() ");
        impl.launchReviewFlow(activity);
    }


    /**
     * 自定义事件
     *
     * @param context
     * @param messageId
     * @param eventName
     * @param isRepeatReport
     */
    public void trackEvent(Context context, String messageId, String eventName, boolean isRepeatReport) {
        FLogger.d("AldGameManger trackEvent() isRepeatReport:" + isRepeatReport);
        impl.trackEvent(context, messageId, eventName, isRepeatReport);
    }


    /**
     * 已经废弃，只有绑定接口
     */
    @Deprecated
    public void bindAccount(){
        FLogger.d("AldGameManger bindAccount() ");
        impl.bindAccount();
    }



    public interface headPortraitCallback {
        /**
         * 头像上传回调
         * @param resultUri 头像访问连接
         */
        void result(Uri resultUri);
    }




    /**
     * 商品信息回调
     */
    public interface ProductDetailsCallback {
        void success(List<ProductDetails> details);
        void failure(int code , String msg);
    }






}
