/*
 * Connects the game-facing platform interfaces to the SDKs and login screens, as a singleton
 * created on first use. initApplication loads the SDKs through sdkRouter, and login keeps the
 * GameSdkCallback and runs per-Activity SDK init. Other methods handle payment, routing to login
 * screens, the float window, share flows and event reports. The methods coordinate through
 * AldTempData flags, SessionManager's session and InitResultInfo settings, so exit, showToolbar
 * and notifyLoginSuccess depend on each other's flag changes. initApplication must run before
 * login, and login before any method that uses callback.
 */
package com.cybenia.user;

import com.cybenia.common.model.InitResultInfo;
import com.cybenia.common.model.ResultInfo;
import app.sdk.result.StatusChecker;
import app.sdk.util.ConfigReader;
import app.sdk.util.Prefs;
import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;
import sdk.advert.report.AdvertReporter;
import sdk.callback.ActivityLifecycleListener;
import sdk.callback.GameSdkCallback;
import sdk.callback.PlatformRoleBridge;
import sdk.callback.RoleEventListener;
import sdk.callback.SdkPlatform;
import app.analytics.report.AppsFlyerReporter;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.channel.PayListener;
import com.cybenia.user.order.OrderManager;
import com.cybenia.user.view.activity.AccountBindActivity;
import com.cybenia.user.view.activity.LoginActivity;
import com.cybenia.user.view.activity.PayTypeDialogActivity;
import com.cybenia.user.view.ui.dialog.TipDialog;
import com.cybenia.user.view.ui.floatWindow.FloatingButtonImpl;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import com.cybenia.common.util.thread.ThreadManager;
import com.cybenia.common.util.ui.DialogUtils;

public class UserManager implements SdkPlatform, ActivityLifecycleListener, RoleEventListener, PlatformRoleBridge {
    public SdkRouter sdkRouter = new SdkRouter();
    /**
     * Shown by exit while it waits for ApiSpace init and cleared there once init is done; pay's
     * JSON error path also dismisses it.
     */
    private Dialog loadingDialog;
    /**
     * Set only by login; showToolbar, pay and isFunctionSupported call it, so they need login to
     * have run.
     */
    public GameSdkCallback callback;
    private static UserManager instance;

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }

        return instance;
    }

    @Override
    public boolean isInitialized() {
        return false;
    }

    @Override
    public String getChannel() {
        return "ald";
    }

    @Override
    public int getVersionCode() {
        return 0;
    }

    /**
     * Does nothing without a session. Otherwise it copies the session into the shared AldUserData,
     * marks the SDK logged in and reports onLoginFinished(true) through GameSdkImpl's
     * mSdkCallback. Each value is turned into text with + "", so a null field becomes the text
     * "null".
     */
    private void notifyLoginSuccess(Context context) {
        if (SessionManager.getInstance().session != null) {
            AldUserData data = AldUserData.getInstance();
            data.setSign(SessionManager.getInstance().session.sign + "");
            data.setTimestamp(SessionManager.getInstance().session.timestamp + "");
            data.setUserId(SessionManager.getInstance().session.sessionId + "");
            data.setUserName(SessionManager.getInstance().session.userName + "");
            data.setCp_user_id(SessionManager.getInstance().session.cpUserId + "");

            // Third-party login types are passed on as openType; any other type becomes 0.
            if (StatusChecker.getInstance().isThirdPartyLogin(SessionManager.getInstance().session.loginType)) {
                data.setOpenType(SessionManager.getInstance().session.loginType);
            } else {
                data.setOpenType(0);
            }

            AldTempData.getInstance().isLogin = true;
            GameSdkImpl.getInstance().mSdkCallback.onLoginFinished(true, data);
        }
    }

    /**
     * Skipped when there is no session or InitResultInfo.showFloatView is false. With isShow false
     * it just shows the window. With isShow true it hides the window and shows it again only
     * during an account or third-party switch. Example: onStop passes true after a normal login
     * with both switch flags false, so the window stays hidden.
     */
    private void refreshFloatWindow(Activity activity, boolean isShow) {
        FLogger.d("isShowFloatWindow() isShow-" + isShow);
        if (SessionManager.getInstance().session == null) {
            FLogger.d("isShowFloatWindow() return");
            return;
        }

        if (!InitResultInfo.getInstance().showFloatView) {
            return;
        }

        if (isShow) {
            try {
                FloatingButtonImpl.getInstance().hideFloatWindow();
                if (!AldTempData.getInstance().isSwitchAccountLoginSuccess && !AldTempData.getInstance().isSwitchThirdAccount) {
                    return;
                }

                FloatingButtonImpl.getInstance().showFloatWindow();
            } catch (Exception e) {
                e.printStackTrace();
                FLogger.d("isShowFloatWindow Exception" + e.getMessage());
            }
        } else {
            FloatingButtonImpl.getInstance().showFloatWindow();
        }
    }

    /**
     * Hands a created order to the build's payment SDK: channel 336 uses sdk336 with a PayListener
     * that overrides nothing, and any other channel uses googleSdk. data is the decrypted order
     * JSON built in the public pay.
     */
    private void pay(Activity activity, String payChannel, String data) {
        String channelId = ConfigReader.getChannelId(activity);
        if (channelId.equals("336")) {
            this.sdkRouter.sdk336.payWithListener(activity, data, new PayListener() {
            });
        } else {
            this.sdkRouter.googleSdk.pay(activity, "googleSDK", data, new IResultInfoCallBack() {
                @Override
                public void onResult(ResultInfo resultInfo) {
                    // Each googleSdk pay result is reported in text form before its code is
                    // checked. An IOException from the report is only printed, and the result
                    // handling still runs.
                    try {
                        ApiClient.getInstance().reportWxEvent("oversea_sdk_google", "googleSDK.pay.result", String.valueOf(resultInfo), "pay", new ApiCallBack() {
                            @Override
                            public void onFinish(String data) {
                                Log.d("google---result", data);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Only failures that carry a message show a toast; code 0 needs no handling
                    // here.
                    if (resultInfo.code != 0) {
                        if (!TextUtils.isEmpty(resultInfo.msg)) {
                            ToastUtil.showToast(resultInfo.msg);
                        }

                    }
                }
            });
        }

    }

    /**
     * Does no login itself. It keeps the game callback, runs initAll on the SDKs loaded by
     * initApplication, resumes pending orders, then reports init finished. Without initApplication
     * first, the sdkRouter fields are null and initAll throws.
     */
    @Override
    public void login(final Activity activity, GameSdkCallback callback) {
        this.callback = callback;
        this.sdkRouter.initAll(activity);
        OrderManager.resumePendingOrders(activity);
        this.callback.onInitFinished(true);
    }

    /**
     * Placeholders answer exist() with false, so only loaded SDKs get review calls. show_appraise
     * 0 passes true, and any other value passes false.
     */
    public void launchReviewFlow(Activity activity) {
        FLogger.d("launchReviewFlow---");
        if (this.sdkRouter.googleSdk.exist()) {
            if (InitResultInfo.getInstance().show_appraise == 0) {
                FLogger.d("launchReviewFlow---1");
                this.sdkRouter.googleSdk.review(true, activity);
            } else {
                FLogger.d("launchReviewFlow---2");
                this.sdkRouter.googleSdk.review(false, activity);
            }
        }

        if (this.sdkRouter.sdk336.exist()) {
            if (InitResultInfo.getInstance().show_appraise == 0) {
                this.sdkRouter.sdk336.review(true, activity);
            } else {
                this.sdkRouter.sdk336.review(false, activity);
            }
        }

    }

    /**
     * Chooses by AldTempData flags, in this order. A third-party switch reports login success and
     * clears its flag. An account switch reports success and clears both switch flags if it
     * succeeded; otherwise it opens the account login view. A pending logout, set by showToolbar,
     * reloads the session and opens the main login view. Otherwise the default login screen opens
     * once ApiSpace is initialised.
     */
    @Override
    public void exit(final Activity activity) {
        if (AldTempData.getInstance().isSwitchThirdAccount) {
            this.notifyLoginSuccess(activity);
            FloatingButtonImpl.getInstance().hideFloatWindow();
            AldTempData.getInstance().isSwitchThirdAccount = false;
        } else if (AldTempData.getInstance().isSwitchAccountLogin) {
            if (AldTempData.getInstance().isSwitchAccountLoginSuccess) {
                this.notifyLoginSuccess(activity);
                FloatingButtonImpl.getInstance().hideFloatWindow();
                AldTempData.getInstance().isSwitchAccountLoginSuccess = false;
                AldTempData.getInstance().isSwitchAccountLogin = false;
            } else {
                Intent intent1 = new Intent(activity, LoginActivity.class);
                intent1.putExtra("type", LoginActivity.LoginViewEnum.ACCOUNT_LOGIN_VIEW.toString());
                activity.startActivity(intent1);
            }
        } else if (AldTempData.getInstance().isLogout) {
            SessionManager.getInstance().loadSession(activity);
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("type", LoginActivity.LoginViewEnum.MAIN_LOGIN_VIEW.toString());
            activity.startActivity(intent);
            AldTempData.getInstance().isLogout = false;
        } else {
            // Before ApiSpace init this retries itself every 1000 ms on the decor view and shows a
            // loading dialog only once. Each retry runs the whole flag check again, so a flag set
            // in the meantime takes over.
            if (!ApiSpace.getInstance().isInit) {
                activity.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (UserManager.this.loadingDialog == null) {
                            UserManager.this.loadingDialog = DialogUtils.showLoadingDialog(activity, "", false);
                            UserManager.this.loadingDialog.show();
                        }

                        UserManager.this.exit(activity);
                    }
                }, 1000L);
                return;
            }

            // Reached only after init; the retry dialog is closed and cleared so a later wait can
            // create a new one.
            AldTempData.getInstance().isLogin = false;
            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
                this.loadingDialog = null;
            }

            AdvertReporter.getInstance().report(AdvertStatusEnum.SDK_POPUP_LOGIN, null);
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
        }

    }

    @Override
    public void setLogEnabled(boolean enabled) {
    }

    /**
     * Reports the event; unless checkOpen is set, only the first time for the given key.
     */
    @Override
    public void initSdk(Context context, String key, String value, boolean checkOpen) {
        if (!checkOpen) {
            boolean reported = Prefs.getBoolean2(context, key);
            if (!reported) {
                AdvertReporter.getInstance().reportExtra(context, key, value);
                // The flag is written only after the report call returns, so if the report throws,
                // the flag stays unset and the next call reports again. key serves as both the
                // event key and the Prefs key.
                Prefs.putBoolean(context, key, true);
            }
        } else {
            AdvertReporter.getInstance().reportExtra(context, key, value);
        }

    }

    /**
     * Logs the user out. It clears the login state and session, sets isLogout so the next exit
     * takes its logout branch, shows the float window and tells the game through onLogout.
     */
    @Override
    public void showToolbar(Activity activity) {
        AldTempData.getInstance().isLogin = false;
        SessionManager.getInstance().session = null;
        AldTempData.getInstance().isLogout = true;
        FloatingButtonImpl.getInstance().showFloatWindow();
        this.refreshFloatWindow(activity, false);
        this.callback.onLogout();
    }

    /**
     * An empty product id only shows a toast. Otherwise pending orders are resumed first. With
     * cutPay on, the order goes to PayTypeDialogActivity. Otherwise an order is created through
     * the game callback and, if that succeeds, paid through the private pay.
     */
    @Override
    public void pay(final Activity activity, OrderInfo orderInfo) {
        if (TextUtils.isEmpty(orderInfo.getProducId())) {
            ToastUtil.showToast(activity, "product id is null");
        } else {
            OrderManager.resumePendingOrders(activity);
            if (ApiSpace.getInstance().initResultInfo.cutPay) {
                Intent intent = new Intent(activity, PayTypeDialogActivity.class);
                intent.putExtra("OrderInfo", orderInfo);
                activity.startActivity(intent);
            } else {
                // The channel name stays "" when neither SDK exists; when both exist, sdk336's
                // name wins because it is checked last.
                String payChannel = "";
                if (this.sdkRouter.googleSdk.exist()) {
                    payChannel = this.sdkRouter.googleSdk.getSDKName();
                }

                if (this.sdkRouter.sdk336.exist()) {
                    payChannel = this.sdkRouter.sdk336.getSDKName();
                }

                final String finalPayChannel = payChannel;
                getInstance().callback.createOrder(orderInfo, payChannel, new ApiCallBack() {
                    @Override
                    public void onFinish(String response) {
                        FLogger.d("\u8ba2\u5355\u521b\u5efa\u8fd4\u56de\uff1a" + response);

                        try {
                            JSONObject responseJson = new JSONObject(response);
                            int code = responseJson.optInt("code");
                            // Only code 1 counts as failure: its msg is shown and nothing is
                            // stored or paid. Any other code continues to payment.
                            if (code == 1) {
                                ToastUtil.showToast(activity, responseJson.optString("msg"));
                                return;
                            } else {
                                AdvertReporter.getInstance().report(activity, AdvertStatusEnum.SDK_CREATE_ORDER, responseJson);
                                // The response is decrypted by ApiClient before it is parsed.
                                // amount_pay is then stored in Prefs with the channel_product_id
                                // value as the key.
                                JSONObject orderJson = new JSONObject(ApiClient.getInstance().decryptResponse(response));
                                orderJson.optString("order_id");
                                String amountPay = orderJson.optString("amount_pay");
                                String channelProductId = orderJson.optString("channel_product_id");
                                Prefs.putString(GameSdkImpl.getInstance().mApplicationContext, channelProductId, amountPay);
                                UserManager.this.pay(activity, finalPayChannel, orderJson.toString());
                            }
                        } catch (JSONException e) {
                            if (UserManager.this.loadingDialog != null) {
                                UserManager.this.loadingDialog.dismiss();
                            }
                            e.printStackTrace();
                        }

                    }
                });
            }
        }
    }

    /**
     * Shows a TipDialog built from the ald_exit_game_prompt family of strings and returns true at
     * once, before the player answers. Confirm reports onExit(true), and close reports
     * onExit(false).
     */
    @Override
    public boolean isFunctionSupported(final Activity activity) {
        TipDialog dialog = DialogUtils.showDialog(activity, activity.getResources().getString(ResourceUtil.getResId(activity, "string", "ald_exit_game_prompt")), activity.getResources().getString(ResourceUtil.getResId(activity, "string", "ald_you_sure_quit_game_now")), activity.getResources().getString(ResourceUtil.getResId(activity, "string", "ald_get_out_immediately")), activity.getResources().getString(ResourceUtil.getResId(activity, "string", "ald_for_the_time_being")));
        dialog.setConfirmListener(() -> {
            UserManager.this.callback.onExit(true);
        });
        dialog.setCloseListener(() -> {
            UserManager.this.callback.onExit(false);
        });
        return true;
    }

    /**
     * Clears the login state and session, detaches the float window and adds one to the
     * ald_sdk_first_open counter in Prefs; for example, a stored 2 becomes 3. context and
     * appContext read the same application context.
     */
    @Override
    public void showUserCenter(Activity activity) {
        AldTempData.getInstance().isLogin = false;
        SessionManager.getInstance().session = null;
        FloatingButtonImpl.getInstance().detachFloatWindow();
        Context context = GameSdkImpl.getInstance().mApplicationContext;
        AppsFlyerReporter.getInstance();
        Context appContext = GameSdkImpl.getInstance().mApplicationContext;
        AppsFlyerReporter.getInstance();
        Prefs.putInt(context, "ald_sdk_first_open", Prefs.getInt2(appContext, "ald_sdk_first_open") + 1);
    }

    /**
     * Without shareFansUrl it shows the re-login toast and never calls extendCallBack. Otherwise
     * the URL goes to facebookSdk.loginWithToken: code 0 calls onSuccess, and any other code calls
     * onFailed. On a placeholder, loginWithToken only shows a toast, so extendCallBack is not
     * called.
     */
    @Override
    public void submitExtend(final Activity activity, final ExtendCallBack extendCallBack) {
        if (TextUtils.isEmpty(InitResultInfo.getInstance().shareFansUrl)) {
            ToastUtil.showToast(activity, activity.getResources().getString(ResourceUtil.getResId(activity, "string", "ald_content_null_again_login")));
        } else {
            this.sdkRouter.facebookSdk.loginWithToken(activity, InitResultInfo.getInstance().shareFansUrl, new IResultInfoCallBack() {
                @Override
                public void onResult(ResultInfo resultInfo) {
                    if (resultInfo.code == 0) {
                        extendCallBack.onSuccess();
                    } else {
                        extendCallBack.onFailed();
                    }

                }
            });
        }
    }

    /**
     * Works like submitExtend, but sends shareUrl through loginWithParams, with the share title
     * and invitation joined by a newline. On a placeholder that call does nothing, so neither a
     * toast nor extendCallBack follows.
     */
    public void verifyPhoneLogin(final Activity activity, final ExtendCallBack extendCallBack) {
        if (TextUtils.isEmpty(InitResultInfo.getInstance().shareUrl)) {
            ToastUtil.showToast(activity, activity.getResources().getString(ResourceUtil.getResId(activity, "string", "ald_content_null_again_login")));
        } else {
            this.sdkRouter.facebookSdk.loginWithParams(activity, InitResultInfo.getInstance().shareUrl, InitResultInfo.getInstance().shareTitle + "\n" + InitResultInfo.getInstance().shareInvitation, new IResultInfoCallBack() {
                @Override
                public void onResult(ResultInfo resultInfo) {
                    if (resultInfo.code == 0) {
                        extendCallBack.onSuccess();
                    } else {
                        extendCallBack.onFailed();
                    }

                }
            });
        }
    }

    /**
     * An empty imageUrl shows a re-login toast and never calls extendCallBack. Otherwise the image
     * is loaded through ThreadManager, and ImageUploadCallback continues the flow.
     */
    public void uploadImageVerify(Activity activity, ExtendCallBack extendCallBack) {
        if (TextUtils.isEmpty(InitResultInfo.getInstance().shareImage)) {
            ToastUtil.showToast(activity, activity.getResources().getString(ResourceUtil.getResId(activity, "string", "ald_content_null_again_login")));
        } else {
            // The image load is started on a ThreadManager thread, not on the calling thread.
            ThreadManager.getInstance().execute(() -> {
                ApiClient.getInstance().loadImage(InitResultInfo.getInstance().shareImage, new ImageUploadCallback(this, activity, extendCallBack));
            });
        }
    }

    /**
     * Opens the store page of the SDK that matches the build channel, if there is one.
     * extendCallBack.onSuccess is then called for every channel, even one with neither SDK,
     * without waiting for any result.
     */
    public void transferToAppStoreAndCallback(Activity activity, ExtendCallBack extendCallBack) {
        String channelId = ConfigReader.getChannelId(activity);
        if (channelId.equals("331")) {
            getInstance().sdkRouter.googleSdk.transferToAppStore(activity);
        }

        if (channelId.equals("336")) {
            getInstance().sdkRouter.sdk336.transferToAppStore(activity);
        }

        extendCallBack.onSuccess();
    }

    public void startAccountBind(Activity activity) {
        activity.startActivity(new Intent(activity, AccountBindActivity.class));
    }

    @Override
    public void onFocusChanged(boolean hasFocus, Activity activity) {
        // Gaining focus attaches the float window to this activity with a click listener that does
        // nothing; losing focus changes nothing here.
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
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
        // Pause shows the float window, through refreshFloatWindow's isShow false path, on the UI
        // thread.
        activity.runOnUiThread(() -> {
            UserManager.this.refreshFloatWindow(activity, false);
        });
    }

    @Override
    public void onStop(Activity activity) {
        // Stop takes the isShow true path, so the window is hidden unless an account or
        // third-party switch is in progress.
        activity.runOnUiThread(() -> {
            UserManager.this.refreshFloatWindow(activity, true);
        });
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SDK handlers receive a null callback from this path.
        this.sdkRouter.dispatchActivityResult(requestCode, resultCode, data, (IResultInfoCallBack) null);
    }

    @Override
    public void initApplication(Application application) {
        // Must run before login: initSdks fills the sdkRouter fields that login's initAll uses.
        this.sdkRouter.initSdks(application);
        AdvertReporter.getInstance().report(application, AdvertStatusEnum.APPLICATION_INIT, (Object) null);
    }

    @Override
    public void submitRoleCreate(Activity activity, RoleData roleData) {
        // Only this report carries a payload, the role id; the level-up and enter reports pass
        // null.
        AdvertReporter.getInstance().report(activity, AdvertStatusEnum.GAME_LOGIN_ROLE, roleData.getRoleId());
    }

    @Override
    public void submitRoleLevelUp(Activity activity, RoleData roleData) {
        AdvertReporter.getInstance().report(activity, AdvertStatusEnum.GAME_CREATE_ROLE, (Object) null);
    }

    @Override
    public void submitRoleEnter(Activity activity, RoleData roleData) {
        AdvertReporter.getInstance().report(activity, AdvertStatusEnum.GAME_UPDATE_LEVEL, (Object) null);
    }
}
