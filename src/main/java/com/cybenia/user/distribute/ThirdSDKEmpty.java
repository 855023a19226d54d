/*
 * No-op IThird used when no third-party SDK is bundled, so callers can invoke every method without
 * null checks.
 */
package com.cybenia.user.distribute;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.cybenia.common.callback.ObjCallBack;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;

/**
 * Every void method has an empty body, so callbacks and thirdBack are never invoked. Flows that
 * wait for init, login or pay results won't proceed on their own.
 */
public class ThirdSDKEmpty implements IThird{
    /**
     * Returning false is the only way callers can tell this placeholder from a real SDK.
     */
    @Override
    public boolean exist() {
        return false;
    }

    @Override
    public void init(Activity activity, IThirdBack thirdBack) {

    }

    @Override
    public void applicationOnCreate(Application activity) {

    }

    @Override
    public void isLogged(Activity activity, IResultInfoCallBack objCallBack) {

    }

    @Override
    public void initThirdView(Activity activity, View mView, IResultInfoCallBack mCallback, Object... args) {

    }

    @Override
    public void logout(Activity activity) {

    }

    @Override
    public void orderCreateBefore(Activity activity, OrderInfo orderInfo, ObjCallBack objCallBack) {

    }

    @Override
    public void roleLogin(Activity activity, RoleData object) {

    }

    @Override
    public void roleLevelUpdate(Activity activity, RoleData rolePara) {

    }

    /**
     * The parameter names differ from IThird's (channelId, objCallBack), but the order is the
     * same: the third argument is the OrderInfo and the fourth is the callback.
     */
    @Override
    public void pay(Activity activity, String channelId, OrderInfo objCallBack, IResultInfoCallBack response) {

    }

    @Override
    public void pay(Activity activity, String channelId, OrderInfo objCallBack, IResultInfoWithCallback response) {

    }

    @Override
    public void showExitView(Activity activity) {

    }

    @Override
    public void openReview(boolean data, Activity activity) {

    }

    @Override
    public void transferToAppStore(Activity activity) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, IResultInfoCallBack callback) {

    }

    /**
     * Returns an empty name, never null.
     */
    @Override
    public String getSDKName() {
        return "";
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void goAsodesk(Activity activity) {

    }
}
