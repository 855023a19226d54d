/*
 * Sits between the game and a channel SdkBridge held in mImpl. applicationOnCreate must run first:
 * it sets up logging, toasts and the user-id provider, and it loads the bridge by class name,
 * falling back to UserSdk. init then keeps the screen awake and checks once a second until a user
 * id is stored, after which it fetches init data and logs in through the bridge. Lifecycle, window
 * and activity-result calls are forwarded only when the bridge implements LifecycleListener, and
 * role calls only when it implements RoleListener. Payment either goes straight to the bridge or
 * first creates a server order, and the bridge's result returns through onPayCallBack to
 * mSdkCallback and the saved pay callback.
 */
package com.cybenia.sdk;

import app.sdk.listener.ApplicationListener;
import app.sdk.listener.LifecycleListener;
import app.sdk.listener.RoleListener;
import app.sdk.listener.SdkBridge;
import app.sdk.listener.holder.AppSdkHolder;
import app.sdk.listener.impl.SdkCallbackImpl;
import app.sdk.activate.ActivateChecker;
import app.sdk.advert.AdvertDispatcher;
import app.sdk.advert.AdvertManager;
import app.sdk.core.util.AppUtils;
import app.sdk.core.util.PrefsUtil;
import app.sdk.core.util.ToastUtil;
import app.sdk.core.util.log.Logger;
import app.sdk.core.util.user.UserIdProvider;

import com.cybenia.api.ApiClient;
import com.cybenia.api.OnApiFinishListener;
import com.cybenia.common.callback.IBack;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.InnerOrderInfo;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;
import com.cybenia.user.UserSdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSdkImpl {

    /**
     * Set by init; the pay flow uses it for the toast and the bridge pay call after an order is
     * created.
     */
    public Activity mActivity;

    public Context mApplicationContext;

    /**
     * Game callback from init; it is handed to the login callback and receives every pay result.
     */
    public AldGameManger.SDKCallback mSdkCallback;

    //commonInterface的实现类
    SdkBridge mImpl;

    /**
     * Stays -1 until init copies the activity's requested orientation.
     */
    public int screenOrientation = -1;
    public OrderInfo mOrderInfo;
    /** The callback the game handed to the last pay call. */
    private AldGameManger.AldPayCallback mPayCallback;

    /**
     * The JVM creates INSTANCE when this holder class is first loaded, on the first getInstance
     * call, so only one instance exists even across threads.
     */
    private static class SingletonHolder {
        private static final GameSdkImpl INSTANCE = new GameSdkImpl();
    }

    public static GameSdkImpl getInstance() {
        return GameSdkImpl.SingletonHolder.INSTANCE;
    }


    public void bindAccount() {
        UserSdk.getInstance().bindAccount(mActivity);
    }



    public void init(Activity activity, AldGameManger.SDKCallback sdkCallback) {
        mActivity = activity;
        mSdkCallback = sdkCallback;
        //记录游戏屏幕方向
        screenOrientation = activity.getRequestedOrientation();
        // 初始化广告状态
        AdvertManager.getInstance().notifyStatus(activity, AdvertStatusEnum.SDK_INITIALIZATION_START,null);
        // 使设备保持唤醒状态
        android.os.PowerManager pm = (android.os.PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // Dim-screen wake lock tagged with the package name and acquired with no timeout, so it
        // stays held until onDestroy releases it.
        mwakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, activity.getPackageName());

        mwakeLock.acquire();

        // One dispatcher, created here and shared with the login callback built below.
        AdvertDispatcher advertSdkObserver = new AdvertDispatcher();

        // The Handler binds to the calling thread's looper, so init has to run on a thread that
        // has one, such as the main thread.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Login waits for a non-empty stored user id; for example, if the first three
                // checks find none, the fourth check, about three seconds later, starts login.
                if (!TextUtils.isEmpty(PrefsUtil.getString(activity, UserIdProvider.USER_ID_KEY))) { //用户id有值就开始下一步
                    // Clears any repost of this runnable that is still pending before the loop
                    // stops.
                    handler.removeCallbacks(this);
                    ApiSpace.getInstance().getInitData(activity, new IBack() {
                        @Override
                        public void callBack() {

                            // Needs mImpl set by applicationOnCreate; a null bridge throws here.
                            mImpl.login(activity, new SdkCallbackImpl(activity, sdkCallback,mImpl,advertSdkObserver));
                        }
                    });

                } else { //每秒重试一次
                    handler.postDelayed(this, 1000l);
                }
            }
        });


        // These run at once and do not wait for the user-id check above.
        ActivateChecker.getInstance(activity).checkActivate();
        AdvertManager.getInstance().notifyStatus(activity, AdvertStatusEnum.SDK_INIT,null);
    }

    /**
     * Created in init and released in onDestroy only while it is still held.
     */
    android.os.PowerManager.WakeLock mwakeLock;

    /**
     * Each window and lifecycle hook does nothing unless the bridge also implements
     * LifecycleListener.
     */
    public void onWindowFocusChanged(boolean hasFocus, Activity activity) {
        if (mImpl instanceof LifecycleListener) {

            ((LifecycleListener) mImpl).onWindowFocusChanged(hasFocus, activity);
        }
    }

    public void onAttachedToWindow() {

        if (mImpl instanceof LifecycleListener) {
            ((LifecycleListener) mImpl).onAttachedToWindow();
        }
    }

    public void onDetachedFromWindow() {
        if (mImpl instanceof LifecycleListener) {
            ((LifecycleListener) mImpl).onDetachedFromWindow();
        }
    }

    //查询商品详情
    public void productDetails(AldGameManger.ProductDetailsCallback productDetailsCallback) {

    }

    /**
     * Login, the relogin view and the account switch all start the flow through the bridge's init.
     */
    public void login(Activity mActivity) {
        mImpl.init(mActivity);
    }

    public void logout(Activity mActivity) {
        mImpl.exit(mActivity);
    }

    public void showReLoginView(Activity mActivity) {
        mImpl.init(mActivity);
    }

    public void switchAccount(Activity mActivity){

        mImpl.init(mActivity);
    }

    /**
     * Every event goes to the bridge, with isRepeatReport passed through unchanged.
     */
    public void trackEvent(Context context, String eventName, String eventValue, boolean isRepeatReport) {
        Logger.log("AldGameManger trackEvent() isRepeatReport:"+isRepeatReport);
        //需要统计数据的传给渠道
        mImpl.trackEvent(context,eventName,eventValue,isRepeatReport);
    }

    public void onStop(Activity mActivity) {
        if (mImpl instanceof LifecycleListener) {
            ((LifecycleListener) mImpl).onDestroy(mActivity);
        }
    }

    public void onDestroy(Activity mActivity) {
        mImpl.showFloatButton(mActivity);
        // The guard skips release when init never ran or the lock is no longer held, because
        // releasing a lock that is not held throws.
        if (mwakeLock != null && mwakeLock.isHeld()) {
            mwakeLock.release();
        }
    }


    /**
     * SDK支付逻辑
     * ald渠道直接支付;
     * 其他渠道先下单,下单成功后调起渠道支付,失败则发送回调
     */
    public void showPayView(Activity mActivity, OrderInfo orderInfo, AldGameManger.AldPayCallback aldPayCallback) {
        //保存orderinfo
        mOrderInfo = orderInfo;
        // Saved so that onPayCallBack can report the later async result; each pay call replaces
        // it.
        mPayCallback = aldPayCallback;

        // The channel "ald" pays at once with the game's order; any other channel first creates a
        // server order and pays only if that succeeds.
        if (mImpl.getChannelName().equals("ald")) {
            mImpl.pay(mActivity, orderInfo);
        } else {
            orderCreate(orderInfo, null, new OnApiFinishListener() {
                @Override
                public void onFinish(String json) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // optInt returns 0 when "code" is missing, so a missing code counts as
                        // success.
                        int code = jsonObject.optInt("code");
                        if (code != 0) {
                            ToastUtil.show(GameSdkImpl.this.mActivity, jsonObject.optString("msg"));
                            // On failure the server message is shown, and both the SDK callback,
                            // with a null order, and this call's pay callback get false.
                            mSdkCallback.onPayFinished(false, null);
                            if (aldPayCallback != null) {
                                aldPayCallback.payResult(false);
                            }
                        } else {
                            String dataJson = jsonObject.optString("data");
                            // When the data object has a non-empty "d" field, the real data comes
                            // from ApiClient.parseResponse run on the whole response instead.
                            if (!TextUtils.isEmpty(new JSONObject(dataJson).optString("d"))) {
                                dataJson = ApiClient.getInstance().parseResponse(json);
                            }
                            JSONObject dataObject = new JSONObject(dataJson);
                            orderInfo.setAldOrderId(dataObject.optString("order_id"));
                            orderInfo.setChannelProductId(dataObject.optString("channel_product_id"));
                            // The server does not always send amount_pay. When it is absent,
                            // the game's amount is kept.
                            if (dataObject.has("amount_pay")) {
                                // For example, an amount_pay of "4.99" sets the amount to 4.99.
                                orderInfo.setAmount(Double.parseDouble(dataObject.optString("amount_pay")));
                            }

                            // The filled order is stored in the InnerOrderInfo singleton before
                            // the bridge pays with the same object.
                            InnerOrderInfo.getInstance().setOrderInfo(orderInfo);
                            mImpl.pay(GameSdkImpl.this.mActivity, orderInfo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                }
            });
        }


    }



    /**
     * The bridge reports its pay result here: the inner order is converted, mSdkCallback is told,
     * then the callback from the last showPayView, if any.
     */
    public void onPayCallBack(boolean isPay, InnerOrderInfo orderInfo) {
        OrderInfo info = orderInfo.toOrderInfo();
        mSdkCallback.onPayFinished(isPay, info);
        if (mPayCallback != null) {
            mPayCallback.payResult(isPay);
        }
    }


    /**
     * 下单
     *
     * @param orderInfo
     * @param params
     */
    public void orderCreate(OrderInfo orderInfo, String params, OnApiFinishListener listener) {
        // The order is created under the AldUserData user id; showPayView passes null params.
        ApiClient.getInstance().createOrder(AldUserData.getInstance().getUserId(), orderInfo, params, listener);
    }


    public void headPortrait(AldGameManger.headPortraitCallback headPortraitCallback) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mImpl instanceof LifecycleListener) {
            ((LifecycleListener) mImpl).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Needs mImpl, so it has to come after applicationOnCreate.
     */
    public void setDebuggable(boolean isDebug) {
        mImpl.setDebug(isDebug);
    }

    public void onStart(Activity mActivity) {

        if (mImpl instanceof LifecycleListener) {
            ((LifecycleListener) mImpl).onCreate(mActivity);
        }
    }

    public void onResume(Activity mActivity) {
        if (mImpl instanceof LifecycleListener) {
            ((LifecycleListener) mImpl).onResume2(mActivity);
        }
    }

    public void onPause(Activity mActivity) {
        if (mImpl instanceof LifecycleListener) {
            ((LifecycleListener) mImpl).onPause(mActivity);
        }

    }

    public void showExitView(Activity mActivity) {
        mImpl.isSupported(mActivity);

    }


    //===================角色
    public void roleLevelUp(Activity activity, RoleData data) {

        Logger.log("****角色升級统计**");

        // The server upload comes first; the bridge is told only when it implements RoleListener.
        ApiClient.getInstance().uploadRoleLevel(AldUserData.getInstance().getUserId(), data);
        if (mImpl instanceof RoleListener) {
            ((RoleListener) mImpl).onCreateRole(activity, data);
        }
    }

    public void submitExtendDataRoleLogin(Activity activity, RoleData data) {

        Logger.log("****角色登录统计**");

        ApiClient.getInstance().uploadRoleLoginDelayed(AldUserData.getInstance().getUserId(), data);
        if (mImpl instanceof RoleListener) {
            ((RoleListener) mImpl).onEnterGame(activity, data);
        }
    }

    public void sendExtendDataRoleCreate(Activity activity, RoleData data) {

        Logger.log("****角色创建统计**");

        ApiClient.getInstance().createRole(AldUserData.getInstance().getUserId(), data);
        if (mImpl instanceof RoleListener) {
            ((RoleListener) mImpl).onLevelUp(activity, data);
        }
    }

    /**
     * Only logs; nothing is uploaded or forwarded.
     */
    public void sendExtendDataRoleLogout(Activity activity, RoleData data) {

        Logger.log("****角色登出统计**");
    }

    //=============================================end


    /**
     * 调用应用商店评分
     */
    public void launchReviewFlow(Activity mActivity){
        UserSdk.getInstance().reviewGame(mActivity);
    }

    /**
     * Has to run before init or any other call that uses mImpl; a SDK_LOG_SWITCH value other than
     * "true", in any case, leaves logging off.
     */
    public void applicationOnCreate(Application application) {
        mApplicationContext = application;

        //初始化工具类
        ToastUtil.init(application);
        //是否打开日志
        Logger.setLogEnabled(Boolean.parseBoolean(AppUtils.getConfigValue(application, "SDK_LOG_SWITCH", "false")));

        AppSdkHolder.getInstance().init(application);
        //初始化用户id
        UserIdProvider.init(application);
        //渠道初始化
        mImpl = getCommonInterfaceImpl();
        // Falls back to UserSdk when the channel class cannot be loaded.
        if (mImpl == null) {
            mImpl = UserSdk.getInstance();
        }

        if (mImpl instanceof ApplicationListener) {
            ((ApplicationListener) mImpl).applicationOnCreate(application);
        }
    }

    /**
     * Loads the channel class by name only while mImpl is unset; a missing class or a failed
     * instantiation is swallowed and null is returned, and an mImpl that is already set is
     * returned unchanged.
     */
    public SdkBridge getCommonInterfaceImpl() {
        try {
            if (mImpl == null) {
                mImpl = (SdkBridge) Class.forName("com.cybenia.channel.ChannelApi").newInstance();
            }
        } catch (ClassNotFoundException e) {

        } catch (InstantiationException e) {

        } catch (IllegalAccessException e) {

        }
        return mImpl;
    }
}
