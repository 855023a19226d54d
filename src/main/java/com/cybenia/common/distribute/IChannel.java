/*
 * Defines what a distribution channel implementation must provide: setup through init and
 * initAfterAPI with an IChannelCallback, account and role reporting, order and payment calls,
 * platform identity, and forwarding of Application and Activity lifecycle events. Results of init,
 * login, logout, exit and payment return to the SDK through the callback given at init, not
 * through return values. Implementations are stored with ChannelFactory.registerChannel and
 * fetched with getChannel(IChannel.class).
 */
package com.cybenia.common.distribute;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.common.callback.ObjCallBack;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;

public interface IChannel{

    void init(Activity activity, IChannelCallback callback);
    void initAfterAPI(Activity activity, IChannelCallback callback);
    // 第一次登陆调用
    void login(Activity activity);

    // 单角色登陆
    void roleLogin(Activity activity, RoleData roleData);
    // 单角色创建或者选择角色
    void roleCreate(Activity activity, RoleData roleData);
    // 单角色升级
    void roleLevelUpdate(Activity activity, RoleData roleData);
    // 自定义事件
    void trackEvent(Context context,String eventId,String values,boolean isNewArray);

    void logout(Activity activity);

    void orderCreateBefore(Activity activity, OrderInfo orderInfo, ObjCallBack callBack);

    void pay(Activity activity, OrderInfo orderInfo,String payType);
    boolean showExitView(Activity activity);


    void openReview(Activity activity);

    boolean isNeedChargeSign();


    void setDebug(boolean debug);
    String getUserId();

    String getPlatformVersion();

    /**
     * ChannelCallbackImpl stores this name as the logged-in user's channel. The number from
     * getPlatformNum below sets its login mode: 12, 14 and 16 are passed through, and any other
     * number becomes 0.
     */
    String getPlatformName();
    // 渠道编号
    int getPlatformNum();
    // 退出应用清空数据
    void onDestroy(Activity activity);
    // 打开客服页面
    void skipCustomerService(Activity activity, ExtendCallBack callBack);


    /**
     * 以下为Application的生命周期
     */
    void applicationOnCreate(Application application);

    void attachBaseContext(Application application, Context base);


    /**
     * 以下为Activity的生命周期
     */
    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onConfigurationChanged(Configuration newConfig);

    void onActivityResult(int requestCode,int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onWindowFocusChanged(boolean hasFocus, Activity activity);

    void onAttachedToWindow();

    void onDetachedFromWindow();

}
