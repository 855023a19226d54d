/*
 * Wires a game to a pluggable SDK platform and the server API: it picks a platform implementation
 * at application start, then routes login, payment, role reporting, lifecycle events and extra
 * features to it. applicationOnCreate must run first because it sets mImpl, which nearly every
 * other method dereferences. init then holds a screen wake lock and polls once a second until a
 * session key is stored. After that it fetches init data and starts the platform login. Payments
 * on non-"ald" channels go through server order creation before the platform pay call, and results
 * come back through onPayCallBack to both the global and the per-call callback.
 */
package com.cybenia.sdk;

import app.sdk.core.callback.init.SdkInitializer;
import app.sdk.util.ConfigReader;
import app.sdk.util.DeviceInfo.DeviceInfoHelper;
import app.sdk.util.Prefs;
import app.sdk.util.ToastUtil;
import sdk.activate.ActivationManager;
import sdk.advert.report.AdvertDispatcher;
import sdk.advert.report.AdvertReporter;
import sdk.callback.ActivityLifecycleListener;
import sdk.callback.PlatformRoleBridge;
import sdk.callback.RoleEventListener;
import sdk.callback.SdkPlatform;
import sdk.callback.impl.PayOrderAdapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;

import com.cybenia.api.ApiCallback;
import com.cybenia.api.ApiClient;
import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.common.callback.IBack;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.InnerOrderInfo;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;
import com.cybenia.user.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSdkImpl {
    /**
     * Stays -1 until init stores the activity's requested orientation.
     */
    public int screenOrientation = -1;
    public Activity mActivity;
    public Context mApplicationContext;
    public AldGameManger.SDKCallback mSdkCallback;
    /**
     * The platform implementation that every call is delegated to; set in applicationOnCreate,
     * either loaded by reflection or falling back to the UserManager singleton.
     */
    SdkPlatform mImpl;
    public OrderInfo mOrderInfo;
    /** The callback the game handed to the last pay call. */
    private AldGameManger.AldPayCallback mPayCallback;
    /**
     * Acquired in init and released in onDestroy only if still held, so a destroy without init or
     * a second destroy does nothing to the lock.
     */
    PowerManager.WakeLock mwakeLock;

    /**
     * Holder-class idiom: the JVM creates INSTANCE lazily and thread-safely on first access to
     * SingletonHolder.
     */
    public static GameSdkImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setDebuggable(boolean flag) {
        mImpl.setLogEnabled(flag);
    }

    public void bindAccount() {
        UserManager.getInstance().startAccountBind(mActivity);
    }

    /**
     * Precondition: applicationOnCreate has set mImpl, and this runs on a thread with a Looper,
     * since the no-argument Handler binds to the calling thread's looper.
     */
    public void init(final Activity activity, final AldGameManger.SDKCallback sdkCallback) {
        this.mActivity = activity;
        this.mSdkCallback = sdkCallback;
        screenOrientation = activity.getRequestedOrientation();
        AdvertReporter.getInstance().report(activity, AdvertStatusEnum.SDK_INITIALIZATION_START, null);

        // The lock is acquired with no timeout, so it stays held until onDestroy releases it.
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        mwakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, activity.getPackageName());
        mwakeLock.acquire();

        // Created once per init and shared with the PayOrderAdapter built when login finally
        // starts.
        final AdvertDispatcher advertDispatcher = new AdvertDispatcher();
        final Handler handler = new Handler();
        // Poll every second until the session key is stored, then fetch init data
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(Prefs.getString2(activity, DeviceInfoHelper.sessionKey))) {
                    handler.postDelayed(this, 1000);
                } else {
                    // Drops any copy of this runnable still queued, so polling stops once the key
                    // is found.
                    handler.removeCallbacks(this);
                    // Login starts only after init data arrives. The delay is at least 0 ms when
                    // the key already exists, or 1000 ms per empty check otherwise.
                    ApiSpace.getInstance().getInitData(activity, new IBack() {
                        @Override
                        public void callBack() {
                            mImpl.login(activity, new PayOrderAdapter(activity, sdkCallback, mImpl, advertDispatcher));
                        }
                    });
                }
            }
        };
        // The first check is posted rather than run inline, so the activation check and SDK_INIT
        // report below run before any poll.
        handler.post(runnable);
        ActivationManager.getInstance(mActivity).checkActivation();
        AdvertReporter.getInstance().report(activity, AdvertStatusEnum.SDK_INIT, null);
    }

    public void login(Activity activity) {
        mImpl.exit(activity);
    }

    public void logout(Activity activity) {
        mImpl.showToolbar(activity);
    }

    public void showReLoginView(Activity activity) {
        mImpl.exit(activity);
    }

    public void switchAccount(Activity activity) {
        mImpl.exit(activity);
    }

    public void showExitView(Activity activity) {
        mImpl.isFunctionSupported(activity);
    }

    /**
     * Stores the order and callback so onPayCallBack can report the platform's later result to the
     * game.
     */
    public void showPayView(Activity activity, OrderInfo orderInfo, AldGameManger.AldPayCallback callback) {
        this.mOrderInfo = orderInfo;
        this.mPayCallback = callback;
        // The "ald" channel pays directly with the game's order; every other channel first creates
        // a server order through orderCreate with a null url.
        if (mImpl.getChannel().equals("ald")) {
            mImpl.pay(activity, orderInfo);
        } else {
            this.orderCreate(orderInfo, null, new ApiCallback() {
                @Override
                public void onFinish(String json) {
                    try {
                        JSONObject jsonObj = new JSONObject(json);
                        // Any non-zero code, or a missing one (optInt gives 0), is handled here. A
                        // non-zero code toasts the server message and reports failure to both
                        // callbacks with a null order.
                        if (jsonObj.optInt("code") != 0) {
                            ToastUtil.showToast(mActivity, jsonObj.optString("msg"));
                            mSdkCallback.onPayFinished(false, null);
                            if (callback != null) {
                                callback.payResult(false);
                            }
                            return;
                        }
                        // When the nested data holds a non-empty "d" field, data is replaced with
                        // ApiClient's decryption of the whole response, which is then parsed as
                        // the order fields.
                        String data = jsonObj.optString("data");
                        JSONObject dataObj = new JSONObject(data);
                        if (!TextUtils.isEmpty(dataObj.optString("d"))) {
                            data = ApiClient.getInstance().decryptResponse(json);
                        }

                        // Example: data
                        // {"order_id":"A1","channel_product_id":"p1","amount_pay":"6.00"} sets the
                        // order id A1, product p1 and amount 6.0. If parsing fails, the
                        // JSONException is only printed and neither callback fires.
                        JSONObject dataJson = new JSONObject(data);
                        orderInfo.setAldOrderId(dataJson.optString("order_id"));
                        orderInfo.setChannelProductId(dataJson.optString("channel_product_id"));
                        // The server does not always send amount_pay. When it is absent, the
                        // game's amount is kept.
                        if (dataJson.has("amount_pay")) {
                            orderInfo.setAmount(Double.parseDouble(dataJson.optString("amount_pay")));
                        }
                        InnerOrderInfo.getInstance().setOrderInfo(orderInfo);

                        // Both branches pay with the updated order. Only an initialized platform
                        // first receives the server's "ext" value on the order.
                        if (mImpl.isInitialized()) {
                            FLogger.d("本渠道开启充值前验签");
                            orderInfo.setExt(dataJson.optString("ext"));
                            mImpl.pay(mActivity, orderInfo);
                        } else {
                            mImpl.pay(mActivity, orderInfo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void productDetails(final AldGameManger.ProductDetailsCallback productDetailsCallback) {
    }

    public void headPortrait(AldGameManger.headPortraitCallback headPortraitCallback) {

    }

    public void trackEvent(Context context, String adEnum, String adData, boolean isRepeatReport) {
        FLogger.d("AldGameManger trackEvent() isRepeatReport:" + isRepeatReport);
        mImpl.initSdk(context, adEnum, adData, isRepeatReport);
    }

    /**
     * Called when the platform finishes paying. It converts the shared inner order back to an
     * OrderInfo for the global callback, then notifies the per-call callback stored by
     * showPayView, if one was given.
     */
    public void onPayCallBack(boolean paySuccess, InnerOrderInfo innerOrderInfo) {
        OrderInfo orderInfo = innerOrderInfo.toOrderInfo();
        mSdkCallback.onPayFinished(paySuccess, orderInfo);
        if (mPayCallback != null) {
            mPayCallback.payResult(paySuccess);
        }
    }

    /**
     * A platform with version code 14 gets its channel name in the third argument; any other
     * version gets url, which is null when called from showPayView.
     */
    public void orderCreate(OrderInfo orderInfo, String url, ApiCallback apiCallback) {
        if (mImpl.getVersionCode() == 14) {
            ApiClient.getInstance().createOrder(AldUserData.getInstance().getUserId(), orderInfo, mImpl.getChannel(), apiCallback);
        } else {
            ApiClient.getInstance().createOrder(AldUserData.getInstance().getUserId(), orderInfo, url, apiCallback);
        }
    }

    /**
     * Each role method below reports to the server with the current user id first, then forwards
     * to the platform only if it implements PlatformRoleBridge.
     */
    public void roleLevelUp(Activity activity, RoleData roleData) {
        FLogger.d("****角色升級统计**");
        ApiClient.getInstance().reportRoleLevel(AldUserData.getInstance().getUserId(), roleData);
        if (mImpl instanceof PlatformRoleBridge) {
            PlatformRoleBridge extendDataListener = (PlatformRoleBridge) mImpl;
            extendDataListener.submitRoleEnter(activity, roleData);
        }
    }

    public void submitExtendDataRoleLogin(Activity activity, RoleData roleData) {
        FLogger.d("****角色登录统计**");
        ApiClient.getInstance().reportRoleLoginDelayed(AldUserData.getInstance().getUserId(), roleData);
        if (mImpl instanceof PlatformRoleBridge) {
            PlatformRoleBridge extendDataListener = (PlatformRoleBridge) mImpl;
            extendDataListener.submitRoleCreate(activity, roleData);
        }
    }

    public void sendExtendDataRoleCreate(Activity activity, RoleData roleData) {
        FLogger.d("****角色创建统计**");
        ApiClient.getInstance().addRole(AldUserData.getInstance().getUserId(), roleData);
        if (mImpl instanceof PlatformRoleBridge) {
            PlatformRoleBridge extendDataListener = (PlatformRoleBridge) mImpl;
            extendDataListener.submitRoleLevelUp(activity, roleData);
        }
    }

    public void sendExtendDataRoleLogout(Activity activity, RoleData roleData) {
        FLogger.d("****角色登出统计**");
    }

    /**
     * The lifecycle methods forward only to platforms implementing ActivityLifecycleListener; for
     * other platforms they do nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mImpl instanceof ActivityLifecycleListener) {
            ActivityLifecycleListener activityLifecycleListener = (ActivityLifecycleListener) mImpl;
            activityLifecycleListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus, Activity activity) {
        if (mImpl instanceof ActivityLifecycleListener) {
            ActivityLifecycleListener activityLifecycleListener = (ActivityLifecycleListener) mImpl;
            activityLifecycleListener.onFocusChanged(hasFocus, activity);
        }
    }

    public void onStart(Activity activity) {
        if (mImpl instanceof ActivityLifecycleListener) {
            ActivityLifecycleListener activityLifecycleListener = (ActivityLifecycleListener) mImpl;
            activityLifecycleListener.onResume(activity);
        }
    }

    public void onResume(Activity activity) {
        if (mImpl instanceof ActivityLifecycleListener) {
            ActivityLifecycleListener activityLifecycleListener = (ActivityLifecycleListener) mImpl;
            activityLifecycleListener.onStop(activity);
        }
    }

    public void onStop(Activity activity) {
        if (mImpl instanceof ActivityLifecycleListener) {
            ActivityLifecycleListener activityLifecycleListener = (ActivityLifecycleListener) mImpl;
            activityLifecycleListener.onCreate(activity);
        }
    }

    public void onPause(Activity activity) {
        if (mImpl instanceof ActivityLifecycleListener) {
            ActivityLifecycleListener activityLifecycleListener = (ActivityLifecycleListener) mImpl;
            activityLifecycleListener.onPause(activity);
        }
    }

    /**
     * Unlike the other lifecycle methods, destroy is called on every platform, so mImpl must be
     * set by then.
     */
    public void onDestroy(Activity activity) {
        mImpl.destroy(activity);
        if (mwakeLock != null && mwakeLock.isHeld()) {
            mwakeLock.release();
        }
    }

    public void onAttachedToWindow() {
        if (mImpl instanceof ActivityLifecycleListener) {
            ActivityLifecycleListener activityLifecycleListener = (ActivityLifecycleListener) mImpl;
            activityLifecycleListener.onAttachedToWindow();
        }
    }

    public void onDetachedFromWindow() {
        if (mImpl instanceof ActivityLifecycleListener) {
            ActivityLifecycleListener activityLifecycleListener = (ActivityLifecycleListener) mImpl;
            activityLifecycleListener.onDetachedFromWindow();
        }
    }

    public void launchReviewFlow(Activity activity) {
        UserManager.getInstance().launchReviewFlow(activity);
    }

    /**
     * Must be called from Application.onCreate before any other method here. Logging is off unless
     * the SDK_LOG_SWITCH config reads as true, because the default is "false".
     */
    public void applicationOnCreate(Application context) {
        this.mApplicationContext = context;
        ToastUtil.setAppContext(context);
        FLogger.setSwitch(Boolean.parseBoolean(ConfigReader.readConfig(context, "SDK_LOG_SWITCH", "false")));
        SdkInitializer.getInstance().init(context);
        DeviceInfoHelper.init(context);
        // When reflection yields nothing, the UserManager singleton acts as the platform.
        mImpl = getCommonInterfaceImpl();
        if (mImpl == null) {
            mImpl = UserManager.getInstance();
        }
        // Only platforms implementing RoleEventListener get the application context for their own
        // setup.
        if (mImpl instanceof RoleEventListener) {
            RoleEventListener extendDataListener = (RoleEventListener) mImpl;
            extendDataListener.init(context);
        }
    }

    /**
     * When the fallback UserManager is the platform, it handles the request directly; any other
     * platform receives it through submitExtend. facebookShareImage follows the same split.
     */
    public void facebookShareUrl(Activity activity, ExtendCallBack extendCallBack) {
        if (mImpl instanceof UserManager) {
            UserManager.getInstance().verifyPhoneLogin(activity, extendCallBack);
        } else {
            mImpl.submitExtend(activity, extendCallBack);
        }
    }

    public void facebookShareImage(Activity activity, ExtendCallBack extendCallBack) {
        if (mImpl instanceof UserManager) {
            UserManager.getInstance().uploadImageVerify(activity, extendCallBack);
        } else {
            mImpl.submitExtend(activity, extendCallBack);
        }
    }

    /**
     * 显示客服中心
     */
    public void skipCustomerService(Activity activity, ExtendCallBack extendCallBack) {
        mImpl.submitExtend(activity, extendCallBack);
    }

    /**
     * Loads the channel class by its fixed name and creates it with its no-argument constructor,
     * but only if mImpl is still null. If the class is missing or cannot be instantiated, the
     * current mImpl is returned, which is null on first use.
     */
    public SdkPlatform getCommonInterfaceImpl() {
        try {
            if (mImpl == null) {
                Class<?> clazz = Class.forName("com.cybenia.channel.ChannelApi");
                mImpl = (SdkPlatform) clazz.newInstance();
            }
            return mImpl;
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            return mImpl;
        }
    }

    private static class SingletonHolder {
        private static final GameSdkImpl INSTANCE = new GameSdkImpl();
    }
}
