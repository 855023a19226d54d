/*
 * Exposes the game-facing SDK entry point as a process-wide singleton. Most public operations log
 * a debug line and forward to the GameSdkImpl instance held in impl: login, payment, role
 * reporting, event tracking and Activity lifecycle hooks. Game logic therefore lives in
 * GameSdkImpl, and this class only adapts arguments, such as supplying a default pay callback or a
 * null Activity. The nested interfaces are the contracts the game implements to receive init,
 * login, exit, logout, pay, avatar and product-price results.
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
import com.cybenia.user.SessionManager;

import java.util.List;

/**
 * Holds no state of its own beyond impl; the private constructor and SingletonHolder leave exactly
 * one instance per class loader.
 */
public class AldGameManger {
    /**
     * Filled in by getInstance, which is the only way to reach the instance, so the instance
     * methods use it without a null check.
     */
    private GameSdkImpl impl;

    /**
     * 初始化回调
     */
    public interface SDKCallback {
        /**
         * 返回初始化结果
         *
         * @param success 初始化结果 true初始化成功 false初始化失败
         */
        void onInitFinished(boolean success);

        /**
         * 返回登录结果
         *
         * @param success 登录结果 true登录成功 false登录失败
         */
        void onLoginFinished(boolean success, AldUserData aldUserdata);

        /**
         * 返回退出结果
         *
         * @param success 退出结果 true退出成功 false退出失败
         */
        void onExit(boolean success);

        /**
         * 返回注销结果
         */
        void onLogout();


        /**
         * 返回支付结果
         */
        void onPayFinished(boolean success, OrderInfo orderInfo);

    }

    /**
     * 支付回调
     */
    public interface AldPayCallback {
        /**
         * 支付回调
         * @param result true:支付成功 false:支付失败
         */
        void payResult(boolean result);
    }

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE once, on its first access from
     * getInstance, under class-initialisation locking.
     */
    private static class SingletonHolder {
        private static final AldGameManger INSTANCE = new AldGameManger();
    }


    /**
     * @return AldGameManger实例
     */
    public static final AldGameManger getInstance() {
        // Checked on every call, so impl is bound to the GameSdkImpl singleton the first time the
        // manager is fetched; later calls find it set and skip the lookup.
        if (SingletonHolder.INSTANCE.impl == null) {
            SingletonHolder.INSTANCE.impl = GameSdkImpl.getInstance();
        }
        return SingletonHolder.INSTANCE;
    }

    private AldGameManger() {

    }

    /**
     * 初始化SDK
     */
    @SuppressLint("WrongConstant")
    public void init(Activity activity, SDKCallback callback) {
        FLogger.d("AldGameManger init() ");
        // The SDKCallback is passed on unchanged; this class never invokes it itself.
        impl.init(activity, callback);
    }

    /**
     * 开始登录
     */
    public void login(Activity activity) {
        FLogger.d("AldGameManger login() ");
        impl.login(activity);
    }

    /**
     * 显示重登界面
     */
    public void reLogin(Activity activity) {
        FLogger.d("AldGameManger reLogin() ");
        impl.showReLoginView(activity);
    }

    /**
     * 切换帐号
     */
    public void switchAccount(Activity activity) {
        FLogger.d("AldGameManger switchAccount() ");
        impl.switchAccount(activity);
    }

    /**
     * 注销
     * @param activity 调用注销的activity
     */
    public void logout(Activity activity) {
        FLogger.d("AldGameManger logout() ");
        impl.logout(activity);
    }


    /**
     * Activity 调用
     */
    public void onAttachedToWindow() {

        FLogger.d("AldGameManger onAttachedToWindow() ");
        impl.onAttachedToWindow();

    }

    /**
     * Activity 调用
     */
    public void onDetachedFromWindow() {
        FLogger.d("AldGameManger onDetachedFromWindow() ");
        impl.onDetachedFromWindow();
    }

    /**
     * Activity 调用
     */
    public void onStart(Activity activity) {

        FLogger.d("AldGameManger onStart() ");
        impl.onStart(activity);
    }

    /**
     * Activity 调用
     *
     * @param hasFocus hasFocus
     */
    @Deprecated
    public void onWindowFocusChanged(boolean hasFocus) {
        FLogger.d("AldGameManger onWindowFocusChanged() " + hasFocus);
        // This deprecated overload passes a null Activity, so the implementation receives none;
        // the two-argument form below supplies one.
        impl.onWindowFocusChanged(hasFocus, null);
    }

    /**
     * Activity 调用
     *
     * @param hasFocus hasFocus
     */
    public void onWindowFocusChanged(boolean hasFocus, Activity activity) {
        FLogger.d("AldGameManger onWindowFocusChanged() " + hasFocus);
        impl.onWindowFocusChanged(hasFocus, activity);
    }

    /**
     * Activity 调用
     */
    public void onResume(Activity activity) {
        FLogger.d("AldGameManger onResume() ");
        impl.onResume(activity);
    }

    /**
     * Activity 调用
     */
    public void onPause(Activity activity) {
        FLogger.d("AldGameManger onPause() ");
        impl.onPause(activity);
    }

    /**
     * Activity 调用
     */
    public void onStop(Activity activity) {
        FLogger.d("AldGameManger onStop() ");
        impl.onStop(activity);
    }

    /**
     * Activity 调用
     */
    public void onDestroy(Activity activity) {

        FLogger.d("AldGameManger onDestroy() ");
        impl.onDestroy(activity);
    }

    /**
     * 支付
     * @param info 支付的信息
     */
    public void pay(Activity activity, OrderInfo info) {
        // info.toString() runs first, so a null order throws NullPointerException here, and
        // nothing is then stored or shown.
        FLogger.d("AldGameManger pay() " +info.toString());
        // The order goes into the shared InnerOrderInfo singleton before the pay view is
        // requested, so it is already in place when the view opens.
        InnerOrderInfo.getInstance().setOrderInfo(info);
        // Supplies a callback that only logs the result, for games that call pay without their own
        // callback.
        impl.showPayView(activity, info, new AldPayCallback() {
            @Override
            public void payResult(boolean result) {
                FLogger.d("pay result:"+ result);
            }
        });

    }

    /**
     * 支付
     * @param info 支付的信息
     * @param callback 支付回调
     */
    public void pay(Activity activity, OrderInfo info, AldPayCallback callback) {
        FLogger.d("AldGameManger pay() " + info.toString());
        InnerOrderInfo.getInstance().setOrderInfo(info);
        // Same flow as the overload above, except the caller's callback is handed to the pay view
        // as given.
        impl.showPayView(activity, info, callback);
    }

    /**
     * 启动退出界面
     */
    public void exit(Activity activity) {
        FLogger.d("AldGameManger exit() ");
        impl.showExitView(activity);
    }


    /**
     * 获取登录成功以后uid
     */
    public String getUid() {
        // Returns an empty string rather than null when SessionManager holds no session, so
        // callers can test for emptiness instead of null.
        if (SessionManager.getInstance().session == null) {
            return "";
        } else {
            // Appending an empty string turns sessionId into its String form whatever its declared
            // type, so the uid is the session id as text.
            return SessionManager.getInstance().session.sessionId + "";
        }

    }

    /**
     * 角色登录
     * 玩家进去游戏后，需要调用该方法提交进入游戏时的角色信息，包括serverId、serverName、characterId、characterName、characterLevel
     */
    public void roleLogin(Activity activity, RoleData roleData) {
        FLogger.d("AldGameManger roleLogin() ");
        impl.submitExtendDataRoleLogin(activity, roleData);

    }

    /**
     * 角色创建
     * 玩家创建角色后，需要调用该方法提交角色信息，包括serverId、serverName、characterId、characterName
     */
    public void roleCreate(Activity activity, RoleData roleData) {
        FLogger.d("AldGameManger roleCreate() ");
        impl.sendExtendDataRoleCreate(activity, roleData);
    }

    /**
     * 角色登出
     * 玩家退出游戏后，需要调用该方法提交角色信息，包括serverId、serverName、characterId、characterName、characterLevel
     */
    public void roleLogout(Activity activity, RoleData roleData) {
        FLogger.d("AldGameManger roleLogout() ");
        impl.sendExtendDataRoleLogout(activity, roleData);
    }

    /**
     * 角色升级
     * 玩家角色升级后，需要调用该方法提交升级后的角色信息，包括serverId、serverName、characterId、characterName、characterLevel
     */
    public void roleLevelUp(Activity activity, RoleData roleData) {
        FLogger.d("AldGameManger roleLevelUp() ");
        impl.roleLevelUp(activity, roleData);
    }

    /**
     * 在activity中调用
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FLogger.d("AldGameManger onActivityResult() ");
        impl.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 在activity中调用
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        FLogger.d("AldGameManger onRequestPermissionsResult() ");
    }

    /**
     * 请务必在您的Application的onCreate中调用以下方法
     */
    public void applicationOnCreate(Application application) {
        FLogger.d("AldGameManger applicationOnCreate() ");
        impl.applicationOnCreate(application);
    }

    /**
     * 事件上报
     *
     * @param event
     */
    @Deprecated
    public void trackEvent(Context context, String event, String eventParam) {
        FLogger.d("AldGameManger trackEvent() ");
        // This deprecated form always reports with isRepeatReport set to true, exactly like
        // calling the four-argument overload with true.
        impl.trackEvent(context, event, eventParam, true);
    }

    /**
     * 上传头像接口
     */
    public void headPortrait(headPortraitCallback headPortraitCallback) {
        FLogger.d("AldGameManger headPortrait() ");
        impl.headPortrait(headPortraitCallback);
    }

    /**
     * Google打分
     */
    public void launchReviewFlow(Activity activity) {
        FLogger.d("AldGameManger launchReviewFlow() ");
        impl.launchReviewFlow(activity);
    }

    /**
     * 获取商品价格
     */
    public void productDetails(ProductDetailsCallback productDetailsCallback) {
        FLogger.d("AldGameManger getRegionalProductPriceInfo() ");
        impl.productDetails(productDetailsCallback);
    }

    /**
     * isRepeatReport is passed through untouched; what it changes is decided by the
     * implementation.
     */
    public void trackEvent(Context context, String event, String eventParam, boolean isRepeatReport) {
        FLogger.d("AldGameManger trackEvent() isRepeatReport:" + isRepeatReport);
        impl.trackEvent(context, event, eventParam, isRepeatReport);
    }

    /**
     * 绑定账号
     */
    @Deprecated
    public void bindAccount() {
        FLogger.d("AldGameManger bindAccount() ");
        impl.bindAccount();
    }

    /**
     * 上传头像回调接口
     */
    public interface headPortraitCallback {
        /**
         * 上传头像回调结果
         *
         * @param result 上传头像回调结果
         */
        void result(Uri result);
    }

    /**
     * 商品价格回调
     */
    public interface ProductDetailsCallback{
        /**
         * 商品价格回调
         *
         * @param productDetailsList 商品详情列表
         */
        void success(List<ProductDetails> productDetailsList);

        /**
         * Counterpart of success for the same request, carrying a numeric code and a message
         * instead of a product list.
         */
        void failure(int code, String message);
    }



}
