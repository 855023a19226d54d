/*
 * Implements the IChannel contract as a lazily created singleton that passes the host game's
 * lifecycle, login, payment, sharing and role events to a pluggable third-party channel (mThird),
 * a report channel (mReport) and a social channel (mFaceBook). applicationOnCreate must run first:
 * it resolves those three from their factories and substitutes empty implementations when a
 * factory returns null, and most other methods then call them without null checks. init stores the
 * game's channel callback, and initAfterAPI stores the activity that onNewIntent and the exit
 * handler later use. Login state is shared through flags in AldTempData and the session held in
 * AldUserInitData. pay creates a server order and then either opens a web payment page or hands
 * the order to the third-party SDK, caching the order so that a deep link coming back with
 * pay=origin resumes the channel payment.
 */
package com.cybenia.user;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.base.tools.parmas.ConfigKey;
import com.cybenia.common.MainModule;
import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.common.callback.ObjCallBack;
import com.cybenia.common.distribute.IChannel;
import com.cybenia.common.distribute.IChannelCallback;
import com.cybenia.common.model.InitResultInfo;
import com.cybenia.common.model.LoginMode;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.thread.ThreadManager;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.data.report.IReport;
import com.cybenia.data.report.OrderReportManager;
import com.cybenia.data.report.ReportSDKEmpty;
import com.cybenia.data.report.ReportSDKFactory;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;
import com.cybenia.user.distribute.FaceBookSDKEmpty;
import com.cybenia.user.distribute.FaceBookSDKFactory;
import com.cybenia.user.distribute.IFaceBook;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.distribute.IThird;
import com.cybenia.user.distribute.IThirdBack;
import com.cybenia.user.distribute.ThirdSDKEmpty;
import com.cybenia.user.distribute.ThirdSDKFactory;
import com.cybenia.user.iap.IapManager;
import com.cybenia.user.view.activity.AccountBindActivity;
import com.cybenia.user.view.activity.LoginActivity;
import com.cybenia.user.view.activity.PayTypeDialogActivity;
import com.cybenia.user.view.ui.dialog.TipsDialog;
import com.cybenia.user.view.ui.floatWindow.FloatingButtonImpl;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;
import app.sdk.util.Prefs;
import app.sdk.util.ConfigReader;

/**
 * SDK内部逻辑代码
 */
public class AldUserSDK implements IChannel {
    /**
     * Shared instance, created on the first getInstance call and returned by every later call.
     */
    private static AldUserSDK sdk = null;
    /**
     * Set by init; showExitView and thirdBack.onLogout call through it, so both need init to have
     * run.
     */
    public IChannelCallback mChannelCallback;
    /**
     * Assigned in applicationOnCreate, where a null factory result is replaced by ReportSDKEmpty.
     */
    public IReport mReport;
    /**
     * Assigned in applicationOnCreate, where a null factory result is replaced by
     * FaceBookSDKEmpty.
     */
    public IFaceBook mFaceBook;
    /**
     * Assigned in applicationOnCreate, where a null factory result is replaced by ThirdSDKEmpty;
     * init, pay and the lifecycle callbacks dereference it directly.
     */
    public IThird mThird;
    /**
     * Progress dialog shown while login waits for ApiSpace to finish init; login dismisses it and
     * clears it to null once init is done.
     */
    private Dialog dialog;
    /**
     * Set only by initAfterAPI; onNewIntent and thirdBack.onExit dereference it, so initAfterAPI
     * must come first.
     */
    private Activity mActivity;
    /**
     * Last role reported by roleLogin, roleCreate or roleLevelUpdate; notifyLoginSuccess clears
     * it, and logout reopens the login screen only while it is null.
     */
    private RoleData mRoleData;
    /**
     * Order saved after a successful server order creation (code 0) and before choosing web or
     * channel payment; onNewIntent consumes it once and clears it.
     */
    private OrderInfo mCacheOrderInfo;
    /**
     * Order id of the most recent web payment page, taken from the server answer in webPay.
     */
    private String checkOrderId;


    private AldUserSDK() {

    }

    /**
     * Lazy singleton accessor: the first call constructs the instance and later calls return the
     * same one.
     */
    public static AldUserSDK getInstance() {
        if (sdk == null) {
            sdk = new AldUserSDK();
        }
        return sdk;
    }

    @Override
    public void init(Activity activity, IChannelCallback iChannelCallback) {
        // Stored before mThird.init, because thirdBack.onLogout forwards to this callback and
        // could otherwise find it null.
        mChannelCallback = iChannelCallback;
        mThird.init(activity, thirdBack);
        // pay also calls queryOrder, at the start of every payment.
        IapManager.queryOrder(activity);
        // Reports init success to the game at once, without waiting for any result from
        // mThird.init.
        mChannelCallback.onInitFinished(true);
    }

    @Override
    public void initAfterAPI(Activity activity, IChannelCallback iChannelCallback) {
        mActivity = activity;
    }

    /**
     * Copies the current session into AldUserData, marks the SDK as logged in and tells the game
     * via its login callback. Each field is turned into a String by concatenation, so a null field
     * becomes the text "null" instead of staying null.
     */
    private void notifyLoginSuccess(Context activity) {
        // Without a session nothing is copied and the game's login callback is never called.
        if (AldUserInitData.getInstance().mSession == null) {
            return;
        }
        AldUserData userData = AldUserData.getInstance();
        userData.setSign(AldUserInitData.getInstance().mSession.sign + "");
        userData.setTimestamp(AldUserInitData.getInstance().mSession.timestamp + "");
        userData.setUserId(AldUserInitData.getInstance().mSession.sessionId + "");
        userData.setUserName(AldUserInitData.getInstance().mSession.userName + "");
        userData.setCp_user_id(AldUserInitData.getInstance().mSession.cpUserId + "");
        // The session's loginType is kept only when LoginMode counts it as a third-party login;
        // every other type is reported as open type 0.
        if (LoginMode.getInstance().isThirdLoginMode(AldUserInitData.getInstance().mSession.loginType)) {
            userData.setOpenType(AldUserInitData.getInstance().mSession.loginType);
        } else {
            userData.setOpenType(0);
        }
        AldTempData.getInstance().isLogin = true;
        GameSdkImpl.getInstance().mSdkCallback.onLoginFinished(true, userData);
        // Cleared so that a logout before the game reports a role reopens the login screen at
        // once.
        mRoleData = null;
    }


    public void goAsodesk(Activity activity) {
        mThird.goAsodesk(activity);
    }


    /**
     * Checks are made in a fixed order: a pending third-party switch, an in-SDK account switch, a
     * login after logout, waiting for API init, then the normal login screen. Each earlier branch
     * returns, so only one path runs per call.
     */
    @Override
    public void login(Activity activity) {
        // 切换第三方账号
        if (AldTempData.getInstance().isSwitchThirdAccount) {
            // The third-party switch has already produced a session, so the game is notified
            // directly and no login screen is shown.
            notifyLoginSuccess(activity);
            FloatingButtonImpl.getInstance().showFloatWindow();
            AldTempData.getInstance().isSwitchThirdAccount = false;
            return;
        }
        // SDK内切账号
        if (AldTempData.getInstance().isSwitchAccountLogin) {
            // A switch that has already succeeded is reported and both switch flags are cleared;
            // otherwise the account login view opens and the flags stay set for the next call.
            if (AldTempData.getInstance().isSwitchAccountLoginSuccess) {
                notifyLoginSuccess(activity);
                FloatingButtonImpl.getInstance().showFloatWindow();
                AldTempData.getInstance().isSwitchAccountLoginSuccess = false;
                AldTempData.getInstance().isSwitchAccountLogin = false;
            } else {
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("type", LoginActivity.LoginViewEnum.ACCOUNT_LOGIN_VIEW.toString());
                activity.startActivity(intent);
            }
            return;
        }
        // 登录
        if (AldTempData.getInstance().isLogout) {
            // Loads the stored user before the main login view opens; isLogout is reset so the
            // next call takes a later branch.
            AldUserInitData.getInstance().autoLoadUser(activity);
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("type", LoginActivity.LoginViewEnum.MAIN_LOGIN_VIEW.toString());
            activity.startActivity(intent);
            AldTempData.getInstance().isLogout = false;
            return;
        }
        // Retries every 1000 ms until ApiSpace reports init. The first retry creates the progress
        // dialog and later retries reuse it. Example: if init finishes at 2.5 s, login reruns at 1
        // s and 2 s and waits, then at 3 s goes on to the login screen.
        if (!ApiSpace.getInstance().isInit) {
            activity.getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog == null) {
                        dialog = new DialogHelper().showProgress(activity, "", false);
                        dialog.show();
                    }
                    login(activity);
                }
            }, 1000);
            return;
        }
        // Reset before the login screen opens; notifyLoginSuccess sets it back to true.
        AldTempData.getInstance().isLogin = false;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        MainModule.getInstance().getDataReportModule().notifyAdvertReport(AdvertStatusEnum.SDK_POPUP_LOGIN, null);
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }


    /**
     * When bObtainedConfig is false, an event is reported only once: after the first report, the
     * true flag stored under eventId blocks later ones. When it is true, every call reports.
     */
    @Override
    public void trackEvent(final Context activity, final String eventId, String value, boolean bObtainedConfig) {
        if (!bObtainedConfig) {
            boolean b = Prefs.getBoolean2(activity, eventId);
            if (!b) {
                MainModule.getInstance().getDataReportModule().notifyAdvertReport(eventId, value);
                Prefs.putBoolean(activity, eventId, true);
            }
        } else {
            MainModule.getInstance().getDataReportModule().notifyAdvertReport(eventId, value);
        }

    }

    @Override
    public void logout(Activity activity) {
        AldTempData.getInstance().isLogin = false;
        // The chained assignment clears the session in all three holders at once, so getUserId
        // returns "" from here on.
        AldUserInitData.getInstance().mSession = AldTempData.getInstance().user = SessionManager.getInstance().session = null;
        FloatingButtonImpl.getInstance().hideFloatWindow();
        isShowFloatWindow(activity, false);
        if (mThird != null) {
            // Marks an account switch in progress, so the next login call opens the account login
            // view unless isSwitchAccountLoginSuccess is set.
            AldTempData.getInstance().isSwitchAccountLogin = true;
            mThird.logout(activity);
        }
        // The login screen reopens at once only while no role has been reported since the last
        // login success; it runs on the UI thread because login starts activities.
        if (mRoleData == null) {
            activity.runOnUiThread(() -> {
                login(activity);
            });
        }

    }

    @Override
    public void orderCreateBefore(Activity activity, OrderInfo info, ObjCallBack callBack) {
        FLogger.d("orderCreateBefore");
        // Order preparation is left entirely to the third-party channel, which reports back
        // through callBack.
        mThird.orderCreateBefore(activity, info, callBack);
    }

    /**
     * Does nothing without a session or when the init answer turns the floating view off. When
     * showing during a pending account or third-party switch, the button is shown and then hidden
     * again at once.
     */
    private void isShowFloatWindow(Activity context, boolean isShow) {
        FLogger.d("isShowFloatWindow() isShow-" + isShow);
        if (AldUserInitData.getInstance().mSession == null) {
            FLogger.d("isShowFloatWindow() return");
            return;
        }
        if (!InitResultInfo.getInstance().showFloatView) {
            return;
        }
        if (isShow) {
            try {
                FloatingButtonImpl.getInstance().showFloatWindow();
                if (AldTempData.getInstance().isSwitchAccountLoginSuccess || AldTempData.getInstance().isSwitchThirdAccount) {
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


    /**
     * Validates the product, reports the click events, reports old orders, then creates an order
     * on the server. The server's answer decides between a platform currency payment, a web
     * payment or a channel payment.
     */
    @Override
    public void pay(final Activity activity, OrderInfo info, String extStr) {
        // An empty or missing product id stops the payment with a toast, before any report or
        // order is made.
        if (TextUtils.isEmpty(info.getProducId())) {
            ToastUtil.showToast(activity, "product id is null");
            return;
        }
        IapManager.queryOrder(activity);
        mReport.reportProductClick(activity, info);
        mReport.reportClickToPay(activity, info);
        OrderReportManager.getInstance().checkAndReportOrder(activity);//在上报新order前，要把老订单上报一遍
        // With pay types from the init answer, the player picks one; that screen creates the order.
        if (InitResultInfo.getInstance().payTypes != null) {
            activity.startActivity(new Intent(activity, PayTypeDialogActivity.class).putExtra("OrderInfo", info));
            return;
        }
        // The callback branches on the answer's code: 10001 records the order and reports it again
        // at once, 0 fills in the order and starts a payment, and any other code shows the
        // server's msg as a toast.
        GameSdkImpl.getInstance().orderCreate(info, mThird.getSDKName(), extStr, new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                FLogger.d("订单创建返回：" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AdvertStatusEnum.SDK_CREATE_ORDER, jsonObject);
                    // optInt returns 0 when "code" is absent, so an answer without a code takes
                    // the code 0 branch.
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code == 10001) {
                        FLogger.d("平台币消耗成功：" + msg);
                        // The order data is read from the decrypted answer, not from the raw JSON
                        // parsed above.
                        JSONObject dataJsonObject = new JSONObject(ApiClient.getInstance()
                                .decryptResponseResult(result));
                        info.setAldOrderId(dataJsonObject.optString("order_id"));
                        OrderReportManager.getInstance().setCurrentOrder(activity, info.getAldOrderId());
                        // No channel or web payment follows this branch; the order is only
                        // recorded and reported again.
                        OrderReportManager.getInstance().checkAndReportOrder(activity);//重新上报，让平台币支付的消息及时到达
                    } else if (code == 0) {
                        JSONObject dataJsonObject = new JSONObject(ApiClient.getInstance()
                                .decryptResponseResult(result));
                        FLogger.d("订单创建返回-dataJsonObject：" + dataJsonObject);

                        info.setAldOrderId(dataJsonObject.optString("order_id"));
                        OrderReportManager.getInstance().setCurrentOrder(activity, info.getAldOrderId());
                        info.setChannelProductId(dataJsonObject.optString("channel_product_id"));
                        info.setChannelProductName(dataJsonObject.optString("cp_product_name"));
                        if (dataJsonObject.has("amount_pay")) {//amount_pay 不一定返回
                            // The server amount replaces the local one only when present; for
                            // example, "4.99" becomes 4.99, and when it is absent the amount
                            // already in info stays.
                            info.setAmount(Double.parseDouble(dataJsonObject.optString("amount_pay")));
                        }
                        info.setExt(dataJsonObject.optString("ext"));
                        // Only cut_pay equal to 1 selects web payment; 0, any other value or a
                        // missing field goes to channel payment.
                        boolean cutPay = dataJsonObject.optInt("cut_pay") == 1;
                        FLogger.d("无平台币消耗，判断是否切支付：" + cutPay);
                        // Cached before branching, so a deep link back from the web page (see
                        // onNewIntent) can resume channel payment for this order.
                        mCacheOrderInfo = info;
                        if (cutPay) {
                            FLogger.d("切支付开启，跳网页");
                            webPay(activity, code, msg, dataJsonObject);
                        } else {
                            FLogger.d("切支付未开启，拉起渠道支付");
                            // Passes code 0, so channelPay always takes its payment path from
                            // here.
                            channelPay(activity, code, msg, mThird.getSDKName(), info);
                        }
                    } else {
                        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    FLogger.d("订单创建返回解析失败：" + e.getMessage());
                }
            }
        });
    }

    /**
     * Opens the web payment page in a Custom Tab; the return comes later as a deep link handled by
     * onNewIntent. code and msg are not used.
     */
    public void webPay(Activity activity, int code, String msg, JSONObject dataJsonObject) {
        FLogger.d("webpay：" + dataJsonObject);
        checkOrderId = dataJsonObject.optString("order_id");
        String tempPay = InitResultInfo.getInstance().webPay;
        // The path is appended straight to the webPay base from the init answer, with the language
        // from config (default "en"). Example: order_id 123, language en and version code 5 give
        // the base followed by Wap/index?lang=en&order_id=123&version_code=5.
        tempPay += "Wap/index?lang=" + ConfigReader.readConfig(GameSdkImpl.getInstance()
                .mApplicationContext, ConfigKey.LANGUAGE, "en") + "&order_id=" + checkOrderId
                + "&version_code=" + ApiClient.getVersionCode(activity);
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(activity, Uri.parse(tempPay));
    }


    /**
     * Code 1 only shows msg. Any other code saves the amount under the channel product id and pays
     * through the third-party SDK.
     */
    public void channelPay(final Activity activity, int code, String msg, String payType, final OrderInfo orderInfo) {
        FLogger.d("channelPay：" + orderInfo);
        if (code == 1) {
            ToastUtil.showToast(activity, msg);
        } else {
            String amount_pay = orderInfo.getAmount() + "";
            String channel_product_id = orderInfo.getChannelProductId();
            // Example: amount 4.99 with channel product id "p1" stores "4.99" under key "p1" in
            // the app's preferences.
            Prefs
                    .putString(GameSdkImpl.getInstance().mApplicationContext, channel_product_id, amount_pay);
            payInThirdSDK(activity, payType, orderInfo);
        }
    }


    /**
     * Fills a missing product name from the description, or a missing description from the name,
     * so the channel receives both. When both are empty or both are set, nothing changes.
     */
    private void payInThirdSDK(Activity activity, String payType, final OrderInfo orderInfo) {
        if (TextUtils.isEmpty(orderInfo.getProductName()) && !TextUtils.isEmpty(orderInfo
                .getProductDesc())) {
            orderInfo.setProductName(orderInfo.getProductDesc());
        } else if (TextUtils.isEmpty(orderInfo.getProductDesc()) && !TextUtils.isEmpty(orderInfo
                .getProductName())) {
            orderInfo.setProductDesc(orderInfo.getProductName());
        }
        // The result callback is empty, so the payment outcome is not handled here.
        mThird.pay(activity, payType, orderInfo, new IResultInfoCallBack() {
            @Override
            public void onResult(ResultInfo result) {
            }

        });
    }

    /**
     * Shows the SDK's own exit dialog, with all four texts loaded by resource name at runtime, and
     * returns true. The game learns the choice only through mChannelCallback.onExit.
     */
    @Override
    public boolean showExitView(final Activity activity) {
        mReport.reportExit(activity);
        final TipsDialog tipsDialog = DialogHelper.showTipsOnlyNoClose(activity, activity
                .getResources()
                .getString(ResourceUtil.getResId(activity, "string", "ald_exit_game_prompt")), activity
                .getResources().getString(ResourceUtil.getResId(activity, "string", "ald_you_sure_quit_game_now"))
                , activity
                        .getResources().getString(ResourceUtil.getResId(activity, "string", "ald_get_out_immediately")), activity
                        .getResources()
                        .getString(ResourceUtil.getResId(activity, "string", "ald_for_the_time_being")));
        // The confirm action reports onExit(true); closing or cancelling reports onExit(false).
        tipsDialog.setOnActionListenerAutoClose(() -> mChannelCallback.onExit(true));
        tipsDialog.setOnCloseListener(() -> mChannelCallback.onExit(false));
        // This dialog has no close icon: its cancel button is the way to close it.
        tipsDialog.setOnCancelListener(() -> mChannelCallback.onExit(false));
        return true;
    }


    @Override
    public void openReview(Activity activity) {

        // Only the two channels named here can receive false, and only when show_appraise in the
        // init answer is nonzero; every other case passes true.
        if (mThird.getSDKName().equals("google") || mThird.getSDKName().equals("huawei")) {
            if (InitResultInfo.getInstance().show_appraise != 0) {
                mThird.openReview(false, activity);
            } else {
                mThird.openReview(true, activity);
            }
        } else {
            mThird.openReview(true, activity);
        }
    }

    @Override
    public void setDebug(boolean b) {

    }

    //支付前是否调用服务器做签名
    @Override
    public boolean isNeedChargeSign() {
        return false;
    }


    /**
     * Returns "" when there is no session; otherwise the session id as a String, so a null id
     * gives "null".
     */
    @Override
    public String getUserId() {
        if (AldUserInitData.getInstance().mSession == null) {
            return "";
        }
        return AldUserInitData.getInstance().mSession.sessionId + "";
    }

    @Override
    public String getPlatformVersion() {
        // Fixed identifiers reported to the host; nothing in this class changes them.
        return "1.2.0";
    }

    @Override
    public String getPlatformName() {
        return "ald";
    }

    @Override
    public int getPlatformNum() {
        return 0;
    }

    /**
     * Clears the login state, then increments the int stored under firstOpenCountKey, e.g. 2 becomes 3.
     * The counter is skipped when there is no data report module.
     */
    @Override
    public void onDestroy(Activity activity) {
        AldTempData.getInstance().isLogin = false;
        // Clears the session in all three holders, the same way logout does.
        AldUserInitData.getInstance().mSession = AldTempData.getInstance().user = SessionManager.getInstance().session = null;
        FloatingButtonImpl.getInstance().detachFloatWindow();
        if (MainModule.getInstance().getDataReportModule() != null) {
            Prefs.putInt(GameSdkImpl.getInstance().mApplicationContext,
                    MainModule.getInstance().getDataReportModule().firstOpenCountKey,
                    Prefs.getInt2(GameSdkImpl.getInstance().mApplicationContext,
                            MainModule.getInstance().getDataReportModule().firstOpenCountKey) + 1);
        }

    }

    @Override
    public void skipCustomerService(Activity activity, final ExtendCallBack callBack) {

        // With no fans URL, a toast asks for a new login and callBack is never called.
        if (TextUtils.isEmpty(InitResultInfo.getInstance().shareFansUrl)) {
            String tips = activity.getResources().getString(ResourceUtil.getResId(activity, "string", "ald_content_null_again_login"));
            ToastUtil.showToast(activity, tips);
            return;
        }
        // Result code 0 maps to onSuccess; any other code maps to onFailed.
        mFaceBook.fansHome(activity, InitResultInfo.getInstance().shareFansUrl, new IResultInfoCallBack() {
            @Override
            public void onResult(ResultInfo result) {
                if (result.code == 0) {
                    callBack.onSuccess();
                } else {
                    callBack.onFailed();
                }
            }
        });
    }

    /**
     * Shares shareUrl with a text made of shareTitle, a line break, then shareInvitation. An empty
     * URL shows a toast and returns without calling callBack.
     */
    public void facebookShareUrl(Activity activity, final ExtendCallBack callBack) {
        if (TextUtils.isEmpty(InitResultInfo.getInstance().shareUrl)) {
            String tips = activity.getResources().getString(ResourceUtil.getResId(activity, "string", "ald_content_null_again_login"));
            ToastUtil.showToast(activity, tips);
            return;
        }
        mFaceBook.share(activity, InitResultInfo.getInstance().shareUrl, InitResultInfo.getInstance()
                .shareTitle + "\n" + InitResultInfo.getInstance().shareInvitation, new IResultInfoCallBack() {
            @Override
            public void onResult(ResultInfo data) {
                if (data.code == 0) {
                    callBack.onSuccess();
                } else {
                    callBack.onFailed();
                }
            }
        });
    }

    public void facebookShareImage(Activity activity, final ExtendCallBack callBack) {
        if (TextUtils.isEmpty(InitResultInfo.getInstance().shareImage)) {
            String tips = activity.getResources().getString(ResourceUtil.getResId(activity, "string", "ald_content_null_again_login"));
            ToastUtil.showToast(activity, tips);
            return;
        }
        // The image download runs on a ThreadManager worker. A null result shows an error toast
        // and leaves callBack uncalled.
        ThreadManager.getInstance().execute(() -> ApiClient.getInstance().loadImage(InitResultInfo
                .getInstance().shareImage, new ObjCallBack() {
            @Override
            public void onFinish(Object object) {
                if (object == null) {
                    String tips = activity.getResources().getString(ResourceUtil.getResId(activity, "string", "ald_image_info_error"));
                    ToastUtil.showToast(activity, tips);
                    return;
                }
                // Shares the downloaded image object with the same title-and-invitation text as
                // facebookShareUrl.
                mFaceBook.share(activity, object, InitResultInfo.getInstance()
                                .shareTitle + "\n" +
                                InitResultInfo.getInstance().shareInvitation
                        , new IResultInfoCallBack() {
                            @Override
                            public void onResult(ResultInfo result) {
                                if (result.code == 0) {
                                    callBack.onSuccess();
                                } else {
                                    callBack.onFailed();
                                }
                            }
                        });
            }
        }));
    }

    /**
     * Same flow as skipCustomerService: opens the fans page from the init answer and maps result
     * code 0 to onSuccess and anything else to onFailed.
     */
    public void facebookFansHome(Activity activity, final ExtendCallBack callBack) {

        if (TextUtils.isEmpty(InitResultInfo.getInstance().shareFansUrl)) {
            String tips = activity.getResources().getString(ResourceUtil.getResId(activity, "string", "ald_content_null_again_login"));
            ToastUtil.showToast(activity, tips);
            return;
        }
        mFaceBook.fansHome(activity, InitResultInfo.getInstance().shareFansUrl, new IResultInfoCallBack() {
            @Override
            public void onResult(ResultInfo result) {
                if (result.code == 0) {
                    callBack.onSuccess();
                } else {
                    callBack.onFailed();
                }
            }
        });
    }


    public void transferToAppStore(Activity activity, final ExtendCallBack callBack) {
        // callBack.onSuccess follows at once, whatever the store transfer does.
        mThird.transferToAppStore(activity);
        callBack.onSuccess();
    }

    public void bindAccount(Activity activity) {
        Intent intent = new Intent(activity, AccountBindActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus, Activity activity) {
        if (hasFocus) {
            // Reattaches the floating button each time the activity gains focus; the click
            // listener passed here does nothing.
            FloatingButtonImpl.getInstance().attachFloatWindow(activity, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

        }
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onDetachedFromWindow() {
        // Detaches the floating button when the window leaves, pairing with the attach in
        // onWindowFocusChanged.
        FloatingButtonImpl.getInstance().detachFloatWindow();
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onPause(Activity context) {
        // Hides the floating button on the UI thread, then reports any pending orders before the
        // game goes to the background.
        context.runOnUiThread(() -> isShowFloatWindow(context, false)
        );

        OrderReportManager.getInstance().checkAndReportOrder(context);
    }

    @Override
    public void onResume(Activity context) {
        // Shows the floating button again, lets the channel resume, and reports pending orders on
        // every return to the foreground.
        context.runOnUiThread(() -> isShowFloatWindow(context, true));
        mThird.onResume(context);
        OrderReportManager.getInstance().checkAndReportOrder(context);
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Configuration rotation) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded to the channel with null as its last argument.
        mThird.onActivityResult(requestCode, resultCode, data, null);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replaces the stored activity's intent so that getIntent returns this new one, whose data
        // carries the deep link.
        mActivity.setIntent(intent);
        Uri data = mActivity.getIntent().getData();
        if (data != null) {
            FLogger.d("AldUserSDK onNewIntent " + data.toString());
            String deepData = data.getQueryParameter("pay");
            // A return with pay=origin resumes channel payment for the cached order, with code 0
            // so payment proceeds. Clearing the cache makes a repeated link do nothing.
            if ("origin".equals(deepData) && mCacheOrderInfo != null) {
                FLogger.d("AldUserSDK onNewIntent 原生支付回来");
                channelPay(mActivity, 0, "", mThird.getSDKName(), mCacheOrderInfo);
                mCacheOrderInfo = null;
            }

        }
        // The channel gets every new intent, whether or not it was a payment return.
        mThird.onNewIntent(intent);
    }

    @Override
    public void applicationOnCreate(Application context) {
        // The Google and Facebook channels, looked up by class name: without them the router's placeholder is neither
        // IThird nor IFaceBook and is ignored.
        ThirdSDKFactory.registerPayType(new SdkRouter().createSdk("Google", "com.cybenia.thirdsdk.AldGoogleSDK"));
        FaceBookSDKFactory.registerPayType(new SdkRouter().createSdk("FaceBook", "com.cybenia.thirdsdk.AldFaceBookSDK"));
        // Each factory is asked for its channel; any null result is replaced just below by the
        // matching empty implementation.
        mThird = ThirdSDKFactory.getChannel(IThird.class);
        mReport = ReportSDKFactory.getChannel(IReport.class);
        mFaceBook = FaceBookSDKFactory.getChannel(IFaceBook.class);
        if (mThird == null) {
            mThird = new ThirdSDKEmpty();
        }
        if (mFaceBook == null) {
            mFaceBook = new FaceBookSDKEmpty();
        }
        if (mReport == null) {
            mReport = new ReportSDKEmpty();
        }
        // Runs after the fallbacks, so both calls always have a non-null target.
        mThird.applicationOnCreate(context);
        mFaceBook.applicationOnCreate(context);

        FLogger.d("Context: " + context);
        FLogger.d("AdvertStatusEnum: " + AdvertStatusEnum.APPLICATION_INIT);
        FLogger.d("MainModule.getInstance().getDataReportModule(): " + MainModule.getInstance()
                .getDataReportModule());

        // Reported last, once all three channels are set up.
        MainModule.getInstance().getDataReportModule().notifyAdvertReport(context, AdvertStatusEnum
                .APPLICATION_INIT, null);

    }

    @Override
    public void attachBaseContext(Application application, Context context) {
    }

    @Override
    public void roleLogin(Activity activity, RoleData data) {
        // Reported to the advert module with the role id, then to the report and third-party
        // channels.
        MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AdvertStatusEnum
                .GAME_LOGIN_ROLE, data.getRoleId());
        mReport.reportLoginRole(activity, data);
        mThird.roleLogin(activity, data);
        // Recording the role stops logout from reopening the login screen right away.
        mRoleData = data;
    }

    @Override
    public void roleCreate(Activity activity, RoleData data) {
        MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AdvertStatusEnum
                .GAME_CREATE_ROLE, null);
        FLogger.d("data:" + data);
        mReport.reportCreateRole(activity, data);
        // Only the report channel is told about role creation; the third-party channel is not.
        mRoleData = data;

    }

    @Override
    public void roleLevelUpdate(Activity activity, RoleData data) {
        MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AdvertStatusEnum
                .GAME_UPDATE_LEVEL, null);
        // Level updates reach the third-party channel through the same roleLogin call as a role
        // login.
        mThird.roleLogin(activity, data);
        mRoleData = data;
    }

    /**
     * Receives events from mThird; only onExit and onLogout do anything, and every other callback
     * is empty.
     */
    IThirdBack thirdBack = new IThirdBack() {

        @Override
        public void getOrderId(JSONObject orderId, OrderInfo info, ApiCallBack resultInfoCallBack) {

        }

        @Override
        public void onExit(boolean isExit) {
            // On confirmed exit, finishes every activity in the task (API 16 and up) and then ends
            // the process; a false value does nothing.
            if (isExit) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mActivity.finishAffinity();
                }
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }


        @Override
        public void onInit(String s, HashMap<String, String> userConfig) {

        }


        @Override
        public void onPayFinish(boolean isSuccess, OrderInfo order) {

        }

        @Override
        public void onLogout() {
            // Forwards the channel's logout to the game's callback stored in init.
            mChannelCallback.onLogout();
        }

        @Override
        public void onInitFinished(boolean isSuccess) {

        }

        @Override
        public void onLoginFinish(boolean isSuccess, JSONObject data, Handler handler) {
        }

        @Override
        public void noticeOrder(JSONObject jsonObject) {

        }
    };

}
