/*
 * Drives the login flow and payments for the game-facing SDK. login stores the game's SdkCallback,
 * initializes the third-party handlers and resumes pending orders. init then picks which login
 * screen to open from the AldTempData flags, waiting until ApiSpace has finished initializing. pay
 * creates a server order through loginCallback and hands the parsed order to the Huawei or Google
 * handler, while share, shareImage, openFansPage and rateGame go through the Facebook and Google
 * handlers. Pause, resume, focus and detach events show, hide, attach or detach the floating
 * button, and role events are reported to AdvertManager.
 */
package com.cybenia.user;

import com.cybenia.common.model.InitResultInfo;
import app.sdk.info.LoginTypes;
import app.sdk.listener.ApplicationListener;
import app.sdk.listener.LifecycleListener;
import app.sdk.listener.RoleListener;
import app.sdk.listener.SdkBridge;
import app.sdk.listener.SdkCallback;
import app.sdk.advert.AdvertManager;
import app.analytics.tracker.AppsFlyerTracker;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.cybenia.api.ApiClient;
import com.cybenia.api.ApiCallBack;
import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.ui.DialogUtils;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.distribute.IResultInfoWithCallback;
import com.cybenia.user.order.OrderManager;
import com.cybenia.user.view.activity.AccountBindActivity;
import com.cybenia.user.view.activity.LoginActivity;
import com.cybenia.user.view.activity.PayTypeDialogActivity;
import com.cybenia.user.view.ui.dialog.TipDialog;
import com.cybenia.user.view.ui.floatWindow.FloatingButtonImpl;

import org.json.JSONException;
import org.json.JSONObject;
import com.cybenia.common.util.futils.FLogger;
import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;
import app.sdk.util.Prefs;
import com.cybenia.common.util.thread.ThreadManager;

/**
 * Singleton that routes the game-facing SDK calls, lifecycle, application and role events to
 * login, payment, float-window and third-party SDK handling. Cross-call state lives in the
 * AldTempData flags and the AldUserInitData session.
 */
public class UserSdk implements SdkBridge, LifecycleListener, ApplicationListener, RoleListener {

    /**
     * Set by login. exit, pay and isSupported dereference this field, so login must run before any
     * of them.
     */
    public SdkCallback loginCallback;

    private static UserSdk instance;

    public ThirdPartySdks thirdPartySdks = new ThirdPartySdks();
    private Dialog loadingDialog;

    private UserSdk() {
    }

    /**
     * The instance is created lazily on the first call, and later calls return that same object.
     */
    public static UserSdk getInstance() {
        if (instance == null) {
            instance = new UserSdk();
        }
        return instance;
    }

    @Override
    public void login(final Activity activity, SdkCallback sdkCallback) {
        this.loginCallback = sdkCallback;
        //先初始化sdk
        thirdPartySdks.initAllSdks(activity);
        OrderManager.resumePendingOrders(activity);
        // Reports init finished as true right away; no login screen is opened here, because init
        // does that.
        this.loginCallback.onInitFinished(true);
    }

    public void reviewGame(Activity activity) {
        // Nothing happens without a real Google handler. A show_appraise of 0 calls review(true),
        // and any other value calls review(false).
        if (thirdPartySdks.googleSdk.exist()) {
            if (InitResultInfo.getInstance().show_appraise == 0) {
                thirdPartySdks.googleSdk.review(true, activity);
            } else {
                thirdPartySdks.googleSdk.review(false, activity);
            }
        }
    }

    @Override
    public void init(final Activity activity) {
        // The flags are checked in a fixed order: a pending third-account switch wins over an
        // account switch, which wins over a logout. The first-login path runs only when none of
        // them is set.
        if (AldTempData.getInstance().isSwitchThirdAccount) {
            notifyLoginFinished(activity);
            FloatingButtonImpl.getInstance().showFloatWindow();
            AldTempData.getInstance().isSwitchThirdAccount = false;
        } else if (AldTempData.getInstance().isSwitchAccountLogin) {
            if (AldTempData.getInstance().isSwitchAccountLoginSuccess) {
                notifyLoginFinished(activity);
                FloatingButtonImpl.getInstance().showFloatWindow();
                AldTempData.getInstance().isSwitchAccountLoginSuccess = false;
                AldTempData.getInstance().isSwitchAccountLogin = false;
            } else {
                // The switch flags stay set here, so a later init call re-enters this branch and
                // checks isSwitchAccountLoginSuccess again.
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("type", LoginActivity.LoginViewEnum.ACCOUNT_LOGIN_VIEW.toString());
                activity.startActivity(intent);
            }
        } else if (AldTempData.getInstance().isLogout) {
            // The saved user is loaded before the main login view opens. isLogout is then cleared
            // so the next init takes a different branch.
            AldUserInitData.getInstance().autoLoadUser(activity);
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("type", LoginActivity.LoginViewEnum.MAIN_LOGIN_VIEW.toString());
            activity.startActivity(intent);
            AldTempData.getInstance().isLogout = false;
        } else {
            // Until ApiSpace reports isInit, init re-posts itself every 1000 ms on the window's
            // decor view, with no limit on retries. Because of the null check, the loading dialog
            // is created only on the first retry and then reused.
            if (!ApiSpace.getInstance().isInit) {
                activity.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog == null) {
                            loadingDialog = DialogUtils.showLoadingDialog(activity, "", false);
                            loadingDialog.show();
                        }
                        init(activity);
                    }
                }, 1000);
            } else {
                AldTempData.getInstance().isLogin = false;
                // 如果处于加载中状态，复原
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                AdvertManager.getInstance().notifyStatus(AdvertStatusEnum.SDK_POPUP_LOGIN, null);
                // Unlike the other branches, this one sets no type extra on the intent.
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
            }
        }
    }

    private void notifyLoginFinished(Context context) {
        // Without a session, the game's login callback is not called at all.
        if (AldUserInitData.getInstance().mSession == null) {
            return;
        }
        AldUserData sdkUserInfo = AldUserData.getInstance();
        // Concatenating with "" turns each session field into a String, so a null reference field
        // becomes the text "null".
        sdkUserInfo.setSign(AldUserInitData.getInstance().mSession.sign + "");
        sdkUserInfo.setTimestamp(AldUserInitData.getInstance().mSession.timestamp + "");
        sdkUserInfo.setUserId(AldUserInitData.getInstance().mSession.sessionId + "");
        sdkUserInfo.setUserName(AldUserInitData.getInstance().mSession.userName + "");
        sdkUserInfo.setCp_user_id(AldUserInitData.getInstance().mSession.cpUserId + "");
        if (LoginTypes.isThirdParty(AldUserInitData.getInstance().mSession.loginType)) {
            sdkUserInfo.setOpenType(AldUserInitData.getInstance().mSession.loginType);
        } else {//非第三方登录需要传0
            sdkUserInfo.setOpenType(0);
        }
        // isLogin is set before the callback runs, and the result goes to GameSdkImpl's
        // mSdkCallback rather than to loginCallback.
        AldTempData.getInstance().isLogin = true;
        GameSdkImpl.getInstance().mSdkCallback.onLoginFinished(true, sdkUserInfo);
    }

    private void updateFloatWindow(Activity activity, boolean isShow) {
        FLogger.d("isShowFloatWindow() isShow-" + isShow);
        // 未登录不显示悬浮窗
        if (AldUserInitData.getInstance().mSession == null) {
            FLogger.d("isShowFloatWindow() return");
            return;
        }
        // When InitResultInfo.showFloatView is false, nothing is shown or hidden, so a window that
        // is already visible stays as it is.
        if (!InitResultInfo.getInstance().showFloatView) {
            return;
        }
        if (isShow) {
            try {
                FloatingButtonImpl.getInstance().showFloatWindow();
                //若是游戏内切换账号登录成功或切换第三方账号，须隐藏悬浮窗
                if (AldTempData.getInstance().isSwitchAccountLoginSuccess ||
                        AldTempData.getInstance().isSwitchThirdAccount) {
                    FloatingButtonImpl.getInstance().hideFloatWindow();
                }
            } catch (Exception e) {
                e.printStackTrace();
                FLogger.d("isShowFloatWindow Exception" + e.getMessage());
            }
        } else {
            FloatingButtonImpl.getInstance().hideFloatWindow();
        }
    }

    @Override
    public void trackEvent(Context context, String eventName, String eventValue, boolean requireDuplicated) {
        // 如果不要求可重复，则缓存标志位，设置缓存后该事件只触发一次
        if (!requireDuplicated) {
            // Any Prefs key with the event's name marks the event as done. For example, the first
            // trackEvent(ctx, "level_5", v, false) sends the event and stores true under
            // "level_5", and later calls with false skip it.
            if (!Prefs.contains(context, eventName)) {
                AdvertManager.getInstance().trackExtraEvent(context, eventName, eventValue);
                Prefs.putBoolean(context, eventName, Boolean.TRUE);
            }
        } else {
            // 可重复事件下直接记录
            AdvertManager.getInstance().trackExtraEvent(context, eventName, eventValue);
        }
    }

    @Override
    public void exit(Activity activity) {
        AldTempData.getInstance().isLogin = false;
        // The chained assignment clears the session in AldUserInitData, AldTempData and
        // SessionManager at once. Setting isLogout then sends the next init to the main login
        // view.
        AldUserInitData.getInstance().mSession = AldTempData.getInstance().user = SessionManager.getInstance().session = null;
        AldTempData.getInstance().isLogout = true;
        FloatingButtonImpl.getInstance().hideFloatWindow();
        this.updateFloatWindow(activity, false);
        loginCallback.onLogout();
    }

    @Override
    public void pay(final Activity activity, OrderInfo orderInfo) {
        // The guards run in order: an empty product id stops with a toast, and then cutPay hands
        // the whole order to PayTypeDialogActivity instead of creating an order here.
        if (TextUtils.isEmpty(orderInfo.getProducId())) {
            ToastUtil.showToast(activity, "product id is null");
            return;
        }
        if (ApiSpace.getInstance().initResultInfo.cutPay) {
            activity.startActivity(new Intent(activity, PayTypeDialogActivity.class).putExtra("OrderInfo", orderInfo));
            return;
        }

        String channel = "";
        // huaweiSdk is checked last, so it wins when both handlers exist. With neither, the
        // channel stays empty and the private pay below does nothing once the order is created.
        if (thirdPartySdks.googleSdk.exist()) {
            channel = "goole";
        }
        if (thirdPartySdks.huaweiSdk.exist()) {
            channel = "huawei";
        }
        final String use_google = channel;
        getInstance().loginCallback.createOrder(orderInfo, use_google, new ApiCallBack() {
            @Override
            public void onFinish(String response) {
                FLogger.d("订单创建返回：" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    // Code 1 is handled as an error with a message. Any other code, including a
                    // missing one (optInt gives 0), is handled as a created order.
                    if (code == 1) {
                        ToastUtil.showToast(activity, jsonObject.optString("msg"));
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    } else {
                        AdvertManager.getInstance().notifyStatus(activity, AdvertStatusEnum.SDK_CREATE_ORDER, jsonObject);
                        // The order fields come from ApiClient.parseResponse, not from the raw
                        // response. The price is stored in Prefs under the channel product id, for
                        // example key "gem_100" with value "0.99".
                        JSONObject result = new JSONObject(ApiClient.getInstance().parseResponse(response));
                        String orderId = result.optString("order_id");
                        String price = result.optString("amount_pay");
                        String productId = result.optString("channel_product_id");
                        Prefs.putString(GameSdkImpl.getInstance().mApplicationContext, productId, price);
                        pay(activity, use_google, result.toString(), orderInfo);
                    }
                } catch (JSONException e) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * channel is "huawei", "goole" or empty, so at most one branch runs.
     */
    private void pay(Activity activity, String channel, String result, OrderInfo orderInfo) {
        if (channel.equals("huawei")) {
            thirdPartySdks.huaweiSdk.payWithCallBack(activity, result, new IResultInfoWithCallback() {
                @Override
                public void onResultReceived(ResultInfo resultInfo, IResultInfoCallBack callback) {
                    try {
                        // Fields of the Huawei result are forwarded to
                        // OrderManager.submitPayResult together with the callback the SDK
                        // supplied; a malformed result is only printed.
                        JSONObject jsonObject = new JSONObject(resultInfo.data);
                        OrderManager.submitPayResult(jsonObject.optString("order_id"), jsonObject.optString("amount"), jsonObject.optString("in_app_purchase_data"), jsonObject.optString("in_app_purchase_data_signature"), callback);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        if (channel.equals("goole")) {
            // The Google handler gets the original OrderInfo and the channel string, not the
            // server order in result. Only a failure that carries a message is shown, and success
            // is silent here.
            thirdPartySdks.googleSdk.pay(activity, channel, orderInfo, new IResultInfoCallBack() {
                @Override
                public void onResult(ResultInfo resultInfo) {
                    if (resultInfo.code != 0) {
                        if (!TextUtils.isEmpty(resultInfo.msg)) {
                            ToastUtil.showToast(resultInfo.msg);
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean isSupported(Activity activity) {
        // Returns true at once. The player's choice reaches the game later through
        // loginCallback.onExit: true for leaving, false for staying.
        TipDialog dialog = DialogUtils.showDialog(activity,
                activity.getResources().getString(ResourceUtil.getResId(activity, "string", "ald_exit_game_prompt")),
                activity.getResources().getString(ResourceUtil.getResId(activity, "string", "ald_you_sure_quit_game_now")),
                activity.getResources().getString(ResourceUtil.getResId(activity, "string", "ald_get_out_immediately")),
                activity.getResources().getString(ResourceUtil.getResId(activity, "string", "ald_for_the_time_being")));
        dialog.setConfirmListener(() -> loginCallback.onExit(true));
        dialog.setCancelListener(() -> loginCallback.onExit(false));
        return true;
    }

    @Override
    public void setDebug(boolean debug) {

    }

    @Override
    public String getChannelName() {
        return "ald";
    }

    @Override
    public void showFloatButton(Activity activity) {
        // Clears the session the same way exit does, but leaves isLogout unset and does not call
        // onLogout.
        AldTempData.getInstance().isLogin = false;
        AldUserInitData.getInstance().mSession = AldTempData.getInstance().user = SessionManager.getInstance().session = null;
        FloatingButtonImpl.getInstance().detachFloatWindow();
        Context context = GameSdkImpl.getInstance().mApplicationContext;
        AppsFlyerTracker.getInstance();

        Context context1 = GameSdkImpl.getInstance().mApplicationContext;
        AppsFlyerTracker.getInstance();

        // Counts opens: the stored ald_sdk_first_open value is read and written back plus one, so
        // 2 becomes 3.
        int open_count = Prefs.getInt2(context1, "ald_sdk_first_open");
        Prefs.putInt(context, "ald_sdk_first_open", ++open_count);
    }

    public void share(final Activity activity, final ExtendCallBack callBack) {
        // An empty shareUrl stops with the ald_content_null_again_login toast, and the caller's
        // callback is not called.
        if (TextUtils.isEmpty(InitResultInfo.getInstance().shareUrl)) {
            ToastUtil.showToast(activity,
                    activity.getResources().getString(ResourceUtil.getResId(activity,
                            "string", "ald_content_null_again_login")));
            return;
        }
        // Code 0 maps to onSuccess and any other code to onFailed. A placeholder Facebook handler
        // only shows a toast, so neither of these is called.
        thirdPartySdks.facebookSdk.share(activity, InitResultInfo.getInstance().shareUrl, InitResultInfo.getInstance().shareTitle + "\n" + InitResultInfo.getInstance().shareInvitation, new IResultInfoCallBack() {
            @Override
            public void onResult(ResultInfo resultInfo) {
                if (resultInfo.code == 0) {
                    callBack.onSuccess();
                } else {
                    callBack.onFailed();
                }
            }
        });
    }

    public void shareImage(final Activity activity, final ExtendCallBack callback) {
        if (TextUtils.isEmpty(InitResultInfo.getInstance().shareImage)) {
            ToastUtil.showToast(activity,
                    activity.getResources().getString(ResourceUtil.getResId(activity,
                            "string", "ald_content_null_again_login")));
            return;
        }
        // The image is loaded on the ThreadManager, not the calling thread. ShareImageCallback
        // handles the loaded image or its failure.
        ThreadManager.getInstance().execute(() -> ApiClient.getInstance().loadImage(InitResultInfo.getInstance().shareImage, new ShareImageCallback(this, activity, callback)));
    }

    public void openFansPage(final Activity activity, final ExtendCallBack callBack) {
        if (TextUtils.isEmpty(InitResultInfo.getInstance().shareFansUrl)) {
            ToastUtil.showToast(activity,
                    activity.getResources().getString(ResourceUtil.getResId(activity,
                            "string", "ald_content_null_again_login")));
            return;
        }
        // Same contract as share, using shareFansUrl and fansHome.
        thirdPartySdks.facebookSdk.fansHome(activity, InitResultInfo.getInstance().shareFansUrl, new IResultInfoCallBack() {
            @Override
            public void onResult(ResultInfo resultInfo) {
                if (resultInfo.code == 0) {
                    callBack.onSuccess();
                } else {
                    callBack.onFailed();
                }
            }
        });
    }

    public void rateGame(final Activity activity, final ExtendCallBack callBack) {
        // onSuccess is called right after the store hand-off, whatever that hand-off does. With a
        // placeholder Google handler the player only sees a toast, yet the caller still gets
        // success.
        UserSdk.getInstance().thirdPartySdks.googleSdk.transferToAppStore(activity);
        callBack.onSuccess();
    }

    public void bindAccount(Activity activity) {
        Intent intent = new Intent(activity, AccountBindActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus, Activity activity) {
        // Each time focus is gained, the float window is attached with a click listener that does
        // nothing; onDetachedFromWindow detaches it.
        if (hasFocus) {
            FloatingButtonImpl.getInstance().attachFloatWindow(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    @Override
    public void onAttachedToWindow() {

    }

    @Override
    public void onDetachedFromWindow() {
        FloatingButtonImpl.getInstance().detachFloatWindow();
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
        // Posted to the UI thread: pause hides the float window and onResume2 shows it, both
        // subject to updateFloatWindow's session and showFloatView checks.
        activity.runOnUiThread(() -> updateFloatWindow(activity, false));
    }

    @Override
    public void onResume2(Activity activity) {
        FLogger.d("onResume() AldGameService.getInstance().isLogin=" + AldTempData.getInstance().isLogin);
        activity.runOnUiThread(() -> updateFloatWindow(activity, true));
    }

    @Override
    public void onDestroy(Activity context) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null callback is passed, so handler results are not reported back through this path.
        thirdPartySdks.dispatchActivityResult(requestCode, resultCode, data, null);
    }

    @Override
    public void applicationOnCreate(Application application) {
        // initSdks must run first, because facebookSdk stays null until it fills the handlers.
        thirdPartySdks.initSdks(application);
        thirdPartySdks.facebookSdk.applicationOnCreate(application);
        AdvertManager.getInstance().notifyStatus(application, AdvertStatusEnum.APPLICATION_INIT, null);
    }

    /**
     * 选择角色 后调用这个方法
     */
    @Override
    public void onEnterGame(Activity activity, RoleData roleData) {
        // Only the role id is sent with GAME_LOGIN_ROLE.
        AdvertManager.getInstance().notifyStatus(activity, AdvertStatusEnum.GAME_LOGIN_ROLE, roleData.getRoleId());

    }

    @Override
    public void onLevelUp(Activity activity, RoleData roleData) {
        AdvertManager.getInstance().notifyStatus(activity, AdvertStatusEnum.GAME_CREATE_ROLE, null);

    }

    @Override
    public void onCreateRole(Activity activity, RoleData roleData) {
        AdvertManager.getInstance().notifyStatus(activity, AdvertStatusEnum.GAME_UPDATE_LEVEL, null);
    }
}
