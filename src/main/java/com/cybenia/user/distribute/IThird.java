/*
 * Common contract that every third-party SDK adapter implements. It covers initialization with an
 * IThirdBack for reporting events back, login state, role reporting, order creation and payment,
 * the exit view, review and store redirect. Activity lifecycle and result events must be forwarded
 * to it. ThirdSDKEmpty is the no-op implementation, and ThirdSDKFactory holds the one registered
 * at runtime.
 */
package com.cybenia.user.distribute;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.cybenia.common.callback.ObjCallBack;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;

public interface IThird {
    /**
     * Tells callers whether a real SDK is present. ThirdSDKEmpty answers false.
     */
    public boolean exist();
    /**
     * thirdBack receives init, login, logout, exit and pay outcomes from the adapter.
     */
    void init(Activity activity, IThirdBack thirdBack);
    void applicationOnCreate(Application activity);
    void isLogged(Activity activity, IResultInfoCallBack objCallBack);
    void initThirdView(Activity activity, View mView, IResultInfoCallBack mCallback, Object... args);

    void logout(Activity activity);

    void orderCreateBefore(Activity activity, OrderInfo orderInfo, ObjCallBack objCallBack);

    /**
     * 角色登录
     * @param activity
     * @param object
     */
    void roleLogin(Activity activity, RoleData object);

    /**
     * 角色等级更新
     * @param activity
     * @param rolePara
     */
    void roleLevelUpdate(Activity activity, RoleData rolePara);

    /**
     * Payment result is delivered once to an IResultInfoCallBack.
     */
    void pay(Activity activity, String payType, OrderInfo orderInfo, IResultInfoCallBack callback);

    /**
     * Overload whose callback also gets a finish callback, so the caller can reply after its own
     * handling.
     */
    void pay(Activity activity, String payType, OrderInfo orderInfo, IResultInfoWithCallback callback);

    void showExitView(Activity activity);

    void openReview(boolean data, Activity activity);

    void transferToAppStore(final Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data, IResultInfoCallBack callback);

    String getSDKName();
    /**
     * Activity的生命周期
     */
    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void goAsodesk(Activity activity);
}
