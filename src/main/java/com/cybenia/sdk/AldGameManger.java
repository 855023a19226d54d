/*
 * Singleton front end for the SDK that logs most game calls with FLogger and then hands them to a
 * GameSdkImpl instance. These calls cover setup, account, lifecycle, payment, role reporting, ads
 * and events. The nested interfaces are the callbacks a game supplies, for example for init, login
 * and pay results, pay outcome, avatar selection and product details. getUid reads the session
 * directly instead of going through the implementation. Before each pay view is shown, the order
 * is stored in InnerOrderInfo.
 */
package com.cybenia.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cybenia.common.util.futils.FLogger;
import com.cybenia.modules.adrevenue.adapter.AdRevenueView;
import com.cybenia.modules.adrevenue.adapter.OnAdRevenueListener;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.InnerOrderInfo;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.ProductDetails;
import com.cybenia.sdk.model.RoleData;
import com.cybenia.user.AldUserInitData;

import java.util.List;

public class AldGameManger {
    /**
     * Filled in by getInstance. The constructor is private and the instance is reachable only
     * through getInstance, so this field is set before any method runs.
     */
    private GameSdkImpl impl;

    @SuppressLint("WrongConstant")
    public void init(Activity activity, SDKCallback userInterface) {
        FLogger.d("AldGameManger init() ");
        impl.init(activity, userInterface);
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, lazily and thread-safely, the first time
     * getInstance touches this class.
     */
    private static class SingletonHolder {
        private static final AldGameManger INSTANCE = new AldGameManger();

    }

    private AldGameManger() {
    }

    public static final AldGameManger getInstance() {
        // Fetches the implementation on the first call; later calls find it set and skip
        // GameSdkImpl.getInstance.
        if (SingletonHolder.INSTANCE.impl == null) {
            SingletonHolder.INSTANCE.impl = GameSdkImpl.getInstance();
        }

        return SingletonHolder.INSTANCE;
    }

    /**
     * sdk初始化、登录、支付接口回调
     */
    public interface SDKCallback {
        void onInitFinished(boolean success);

        void onLoginFinished(boolean success, AldUserData aldUserData);

        void onLogout();

        void onPayFinished(boolean success, OrderInfo orderInfo);

        void onExit(boolean channelExit);
    }

    public interface OnAdvertListener {
        void onAdLoaded(boolean success, String adPosition);

        void onAdClosed(boolean success);

        void onAdFailed(String adPosition, String msg);
    }

    /**
     * 登录
     * 调用登录方法前需确保
     * init方法的回调已执行
     */
    public void login(Activity mContext) {
        FLogger.d("AldGameManger login() ");
        impl.login(mContext);
    }

    /**
     * 重新登录，即先注销再登陆
     *
     * @param mContext 上下文
     */
    public void reLogin(Activity mContext) {
        FLogger.d("AldGameManger reLogin() ");
        impl.showReLoginView(mContext);
    }

    /**
     * 切换账号
     *
     * @param mContext 上下文
     */
    public void switchAccount(Activity mContext) {
        FLogger.d("AldGameManger switchAccount() ");
        impl.switchAccount(mContext);
    }

    /**
     * 注销登录
     */
    public void logout(Activity userInterface) {
        FLogger.d("AldGameManger logout() ");
        impl.logout(userInterface);
    }

    /**
     * 浮标状态控制
     */
    public void onAttachedToWindow() {
        FLogger.d("AldGameManger onAttachedToWindow() ");
        impl.onAttachedToWindow();
    }

    public void onDetachedFromWindow() {
        FLogger.d("AldGameManger onDetachedFromWindow() ");
        impl.onDetachedFromWindow();
    }

    /**
     * @param context 当前activity的intent
     */
    public void onNewIntent(Intent context) {
        FLogger.d("AldGameManger onNewIntent() ");
        impl.onNewIntent(context);
    }

    /**
     * @param context activity上下文
     */
    public void onStart(Activity context) {
        FLogger.d("AldGameManger onStart() ");
        impl.onStart(context);
    }

    @Deprecated
    public void onWindowFocusChanged(boolean hasFocus) {
        FLogger.d("AldGameManger onWindowFocusChanged() " + hasFocus);
        // Passes a null Activity, so the implementation receives no activity; the two-argument
        // overload below supplies one.
        impl.onWindowFocusChanged(hasFocus, null);
    }

    /**
     * @param mContext activity上下文
     *                浮标弹出控制
     */
    public void onWindowFocusChanged(boolean hasFocus, Activity mContext) {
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
     * 开始支付
     *
     * @param orderInfo        订单信息
     */
    public void pay(Activity activity, OrderInfo orderInfo) {
        // A null orderInfo throws NullPointerException here, before the order is stored or any
        // view is shown.
        FLogger.d("AldGameManger pay() " + orderInfo.toString());
        // Each pay call replaces the order held by the InnerOrderInfo singleton.
        InnerOrderInfo.getInstance().setOrderInfo(orderInfo);
        // The callback only logs the result, so callers of this overload get no outcome through
        // it.
        impl.showPayView(activity, orderInfo, new AldPayCallback() {
            @Override
            public void payResult(boolean b) {
                FLogger.d("pay result:" + b);

            }
        });
    }

    /**
     * Same flow as above, but the caller's callback receives the result the implementation
     * reports.
     */
    public void pay(Activity activity, OrderInfo orderInfo, AldPayCallback callback) {
        FLogger.d("AldGameManger pay() " + orderInfo.toString());
        InnerOrderInfo.getInstance().setOrderInfo(orderInfo);
        impl.showPayView(activity, orderInfo, callback);

    }

    /**
     * 退出游戏
     *
     * @param mContext  当前activity
     */
    public void exit(Activity mContext) {
        FLogger.d("AldGameManger exit() ");
        impl.showExitView(mContext);
    }

    /**
     * 获取SDK的uid
     *
     * @return String
     */
    public String getUid() {
        // Returns an empty string, never null, when there is no session. Otherwise the + "" turns
        // sessionId into its string form whatever its type, which gives "null" if the field itself
        // is null.
        if (AldUserInitData.getInstance().mSession == null) {
            return "";
        }
        return AldUserInitData.getInstance().mSession.sessionId + "";
    }

    /**
     * 登录后上报角色信息
     *
     * @param mContext 上下文
     * @param roleData 角色信息
     */
    public void roleLogin(Activity mContext, RoleData roleData) {
        FLogger.d("AldGameManger roleLogin() ");
        impl.submitExtendDataRoleLogin(mContext, roleData);
    }

    /**
     * 创建角色信息
     *
     * @param mContext 上下文
     * @param roleData 角色信息
     */
    public void roleCreate(Activity mContext, RoleData roleData) {
        FLogger.d("AldGameManger roleCreate() ");
        impl.sendExtendDataRoleCreate(mContext, roleData);
    }

    public void roleLogout(Activity mContext, RoleData roleData) {
        FLogger.d("AldGameManger roleLogout() ");
        impl.sendExtendDataRoleLogout(mContext, roleData);
    }

    /**
     * 角色升级
     *
     * @param mContext 上下文
     * @param roleData 角色数据
     */
    public void roleLevelUp(Activity mContext, RoleData roleData) {
        FLogger.d("AldGameManger roleLevelUp() ");
        impl.roleLevelUp(mContext, roleData);
    }

    /**
     * 游戏需要同步回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FLogger.d("AldGameManger onActivityResult() ");
        impl.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 权限请求结果回调，目前仅记录日志
     *
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The arguments are ignored and nothing is forwarded to the implementation.
        FLogger.d("AldGameManger onRequestPermissionsResult() ");
    }

    /**
     * 在游戏app 调用Application的的OnCreate中同步调用
     *
     * @param context application 上下文
     */
    public void applicationOnCreate(Application context) {
        FLogger.d("AldGameManger applicationOnCreate() ");
        impl.applicationOnCreate(context);
    }

    /**
     * 在游戏app 调用Application的的AttachBaseContext中同步调用
     */
    public void applicationAttachBaseContext(Context application) {
        // AldApplication calls this from attachBaseContext, which Android runs before
        // Application.onCreate, so it precedes applicationOnCreate. Unlike its neighbours it logs
        // nothing.
        impl.attachBaseContext(application);
    }

    /**
     * 创建并返回广告视图
     *
     * @param parent parent 父视图
     * @return View
     */
    public AdRevenueView createRewardAdView(Activity parent, OnAdRevenueListener listener) {
        // The view comes straight from the implementation; the listener is passed along with it.
        return impl.createRewardAdView(parent, listener);

    }
    public AdRevenueView createInterstitialAdView(Activity parent, OnAdRevenueListener listener) {
        return impl.createInterstitialAdView(parent, listener);

    }
    public AdRevenueView createSplashAdView(Activity parent, OnAdRevenueListener listener) {
        return impl.createSplashAdView(parent, listener);
    }

    @Deprecated
    public void trackEvent(Context ct, String event, String values) {
        FLogger.d("AldGameManger trackEvent() ");
        // Always passes true as the repeat flag; the four-argument overload lets the caller
        // choose.
        impl.trackEvent(ct, event, values, true);
    }

    /**
     * b is whatever result the implementation reports; the two-argument pay overload only logs it.
     */
    public interface AldPayCallback {
        void payResult(boolean b);
    }

    public interface headPortraitCallback {
        void result(Uri uri);
    }

    public void headPortrait(headPortraitCallback headPortraitCallback) {
        FLogger.d("AldGameManger headPortrait() ");
        impl.headPortrait(headPortraitCallback);
    }

    /**
     * 评价游戏
     */
    public void launchReviewFlow(Activity activity) {
        FLogger.d("AldGameManger launchReviewFlow() ");
        impl.launchReviewFlow(activity);
    }

    /**
     * 进入器搜客服
     */
    public void goAsodesk(Activity activity) {
        FLogger.d("AldGameManger goAsodesk() ");
        impl.goAsodesk(activity);
    }

    public void productDetails(ProductDetailsCallback sdkCurrencyInterface) {
        FLogger.d("AldGameManger getRegionalProductPriceInfo() ");
        impl.productDetails(sdkCurrencyInterface);
    }

    /**
     * The flag is logged as isRepeatReport and passed through unchanged.
     */
    public void trackEvent(Context ct, String event, String values, boolean b) {
        FLogger.d("AldGameManger trackEvent() isRepeatReport:" + b);
        impl.trackEvent(ct, event, values, b);
    }

    public interface ProductDetailsCallback {
        void success(List<ProductDetails> sdkCurrencyInterface);

        void failure(int code, String msg);
    }

    /**
     * 绑定账号
     */
    public void bindAccount() {
        FLogger.d("AldGameManger bindAccount() ");
        impl.bindAccount();
    }
}
