/*
 * Exposes one shared entry point through which a game drives login, payment, role reporting, ads,
 * update prompts and Android lifecycle events. applicationOnCreate must run first: it picks the
 * channel implementation (mImpl), and nearly every other method only forwards to that channel.
 * init then registers the game's callback, holds a screen wake lock and starts the server init
 * request, whose reply triggers the channel's second init step and the update dialog. Payment goes
 * from showPayView through the channel's pre-order step and a server order to the channel's pay,
 * and comes back through onPayCallBack. The ad factories wrap the ad module's views so that every
 * ad event is also sent to the data report module.
 */
package com.cybenia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.base.tools.parmas.ConfigKey;
import com.cybenia.common.MainModule;
import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.common.callback.IBack;
import com.cybenia.common.callback.ObjCallBack;
import com.cybenia.common.distribute.ChannelFactory;
import com.cybenia.common.distribute.IChannel;
import com.cybenia.common.distribute.impl.ChannelCallbackImpl;
import com.cybenia.common.distribute.resadapter.ActivityAdapter;
import com.cybenia.common.module.activate.DeviceActivateSdkManager;
import com.cybenia.common.util.device.DeviceUtils;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.modules.adrevenue.adapter.AdInfo;
import com.cybenia.modules.adrevenue.adapter.AdRevenueView;
import com.cybenia.modules.adrevenue.adapter.OnAdRevenueFullInfoListener;
import com.cybenia.modules.adrevenue.adapter.OnAdRevenueListener;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.InnerOrderInfo;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;
import com.cybenia.user.AldUserSDK;
import com.cybenia.user.AldUserInitData;
import com.cybenia.common.model.InitResultInfo;
import com.cybenia.user.view.ui.dialog.UpdateDialog;
import android.net.Uri;
import app.sdk.util.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.cybenia.sdk.model.ProductDetails;
import com.cybenia.thirdsdk.GooglePay;
import java.util.ArrayList;
import java.util.List;
import app.sdk.util.ToastUtil;
import app.sdk.util.ConfigReader;

/**
 * One instance, reached through getInstance, holds the state that methods share: the current
 * activity, the game callback, the channel and the order being paid.
 */
public class GameSdkImpl {
    /**
     * Stays -1 until init copies the activity's requested orientation into it.
     */
    public int screenOrientation = -1;
    public Context mApplicationContext;
    public Activity mActivity;
    public OrderInfo mOrderInfo;
    /**
     * Receives pay results, from onPayCallBack on the success path and from showPayView when the
     * order step fails.
     */
    public AldGameManger.SDKCallback mSdkCallback;
    /**
     * If the game sets mAdRevenueView before init runs, init starts loading it once the rest of
     * init is done.
     */
    public AdRevenueView mAdRevenueView, mATInterstitialView;
    OnAdRevenueListener mOnAdRevenueListener, mATInterstitialListener;
    /**
     * Null until applicationOnCreate assigns it, so a delegating method called before then throws
     * a NullPointerException.
     */
    private IChannel mImpl;
    /**
     * Held from init until onDestroy, or until init runs again and swaps it for a new lock.
     */
    PowerManager.WakeLock mwakeLock;

    /**
     * The holder class is initialised on the first call, and the JVM makes that initialisation
     * thread-safe, so every caller gets the same instance.
     */
    public static GameSdkImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void bindAccount() {
        AldUserSDK.getInstance().bindAccount(mActivity);
    }

    private static class SingletonHolder {
        private static final GameSdkImpl INSTANCE = new GameSdkImpl();
    }

    /**
     * Must be called on a thread with a Looper, because it creates a Handler with no arguments,
     * and after applicationOnCreate, because it uses mImpl.
     */
    public void init(final Activity activity, AldGameManger.SDKCallback sdkCallback) {
        this.mActivity = activity;
        this.mSdkCallback = sdkCallback;
        // Kept so that other code can read the game's orientation later.
        screenOrientation = this.mActivity.getRequestedOrientation();

        MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AdvertStatusEnum.SDK_INITIALIZATION_START, null);
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // Releases a lock left by an earlier init call, so that calling init twice does not hold
        // two locks.
        if (mwakeLock != null && mwakeLock.isHeld()) {
            mwakeLock.release();
        }
        // SCREEN_DIM_WAKE_LOCK keeps the screen on, possibly dimmed, while the lock is held; the
        // package name serves as the lock's tag.
        this.mwakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, activity.getPackageName());
        mwakeLock.acquire();
        Handler handler = new Handler();
        // One callback object is shared by the channel's init and by its initAfterAPI step, so
        // both report through the same game callback.
        final ChannelCallbackImpl iChannelCall = new ChannelCallbackImpl(activity, sdkCallback, mImpl);
        // The channel's first init step runs at once; its second step waits for the server's init
        // data.
        mImpl.init(activity, iChannelCall);
        Runnable checkGoogleIdRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs later from the Handler's queue, so the server init request starts only
                // after init has returned.
                ApiSpace.getInstance().getInitData(activity, new IBack() {
                    @Override
                    public void callBack() {
                        // Order matters here: the channel finishes initialising first, then the
                        // init result is stored, then showUpdate reads the update fields from
                        // InitResultInfo.
                        mImpl.initAfterAPI(activity, iChannelCall);
                        ApiSpace.getInstance().initResult = AldUserInitData.getInstance().getInitData(activity);
                        showUpdate(activity);
                    }
                });
            }
        };
        // Posting makes the device activation, the SDK_INIT report and the ad load below run
        // before the server init request starts.
        handler.post(checkGoogleIdRunnable);
        DeviceActivateSdkManager.getInstance(activity).sdkActive();
        MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AdvertStatusEnum.SDK_INIT, null);
        // Loads ads only when the game assigned the field before init.
        if (mAdRevenueView != null) {
            mAdRevenueView.load(activity);
        }
    }


    /**
     * The server's update prompt: its button opens updateUrl when update_way is 1, else the app
     * store.
     */
    private void showUpdate(final Activity activity) {
        final InitResultInfo info = InitResultInfo.getInstance();
        // An updateLevel of 0 means no prompt; any other value shows the dialog.
        if (info.updateLevel == 0) {
            return;
        }
        // The dialog title comes from the string resource named "ald_label_update", found by name
        // at run time; the body is the server's updateMsg.
        UpdateDialog dialog = new UpdateDialog(activity, activity.getString(ResourceUtil.getResId(activity, "string", "ald_label_update")), info.updateMsg);
        dialog.setBtOnclickListener(v -> {
            if (info.updateWay == 1) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.updateUrl)));
            } else {
                AldUserSDK.getInstance().mThird.transferToAppStore(activity);
            }
        });
        dialog.show();
    }

    public void onWindowFocusChanged(boolean b, Activity activity) {
        mImpl.onWindowFocusChanged(b, activity);
    }

    public void onAttachedToWindow() {
        mImpl.onAttachedToWindow();
    }

    public void onDetachedFromWindow() {
        mImpl.onDetachedFromWindow();
    }

    /**
     * Asks the server for the store's product ids, then billing for their details: the callback
     * gets the products, or the code and message of whichever of the two failed.
     */
    public void productDetails(AldGameManger.ProductDetailsCallback currencyInterface) {
        // The server reply is checked first, and only a reply with code 0 is decrypted and passed
        // to billing.
        ApiClient.getInstance().getProductIdList(result -> {
            try {
                JSONObject answer = new JSONObject(result);
                // A reply with no "code" field reads as 0 through optInt, so it counts as success.
                if (answer.optInt("code") != 0) {
                    currencyInterface.failure(answer.optInt("code"), answer.optString("msg"));
                    return;
                }
                // The decrypted body must be a JSON array of objects; if it is not, a
                // JSONException is thrown and reported as failure(-1, message).
                JSONArray ids = new JSONArray(ApiClient.getInstance().decryptResponseResult(result));
                List<String> skus = new ArrayList<>();
                for (int i = 0; i < ids.length(); i++) {
                    // An entry without "product_id" adds an empty string to the list, because
                    // optString returns "" when the key is missing.
                    skus.add(ids.getJSONObject(i).optString("product_id"));
                }
                // This reply comes back later, outside the try block, so the catch below does not
                // cover the billing step.
                GooglePay.getInstance().querySkuDetails(skus, (billingResult, list) -> {
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        currencyInterface.failure(billingResult.getResponseCode(), billingResult.getDebugMessage());
                        return;
                    }
                    List<ProductDetails> products = new ArrayList<>();
                    // Each SkuDetails keeps only its sku and type; prices and titles are dropped.
                    for (SkuDetails details : list) {
                        products.add(new ProductDetails(details.getSku(), details.getType()));
                    }
                    currencyInterface.success(products);
                });
            } catch (JSONException e) {
                // -1 marks a parse failure, as opposed to a server code or a billing response
                // code.
                currencyInterface.failure(-1, e.getMessage());
            }
        });
    }

    public void login(Activity activity) {
        mImpl.login(activity);
    }

    public String getUserId() {
        return mImpl.getUserId();
    }

    public void logout(Activity activity) {
        mImpl.logout(activity);
    }

    /**
     * Runs the same channel login as login and switchAccount.
     */
    public void showReLoginView(Activity activity) {
        mImpl.login(activity);

    }

    public void switchAccount(Activity activity) {
        mImpl.login(activity);
    }


    public void trackEvent(Context context, String eventName, String eventParam, boolean repeatReport) {
        FLogger.d("AldGameManger trackEvent() isRepeatReport:" + repeatReport);
        mImpl.trackEvent(context, eventName, eventParam, repeatReport);
    }

    public void onStop(Activity context) {
        mImpl.onStop(context);
    }

    /**
     * The channel is told first, then the wake lock taken in init is released if it is still held.
     */
    public void onDestroy(Activity context) {
        mImpl.onDestroy(context);
        if (mwakeLock != null && mwakeLock.isHeld()) {
            mwakeLock.release();
        }
    }

    /**
     * Adapts the game's onPayCallback to the AldPayCallback that showPayView expects, passing only
     * the success flag.
     */
    public void pay(final Activity activity, final OrderInfo info, final GoogleGameManger.onPayCallback aldPayCallback) {
        showPayView(activity, info, new AldGameManger.AldPayCallback() {
            @Override
            public void payResult(boolean result) {
                aldPayCallback.payResult(result);
            }
        });
    }

    public void showPayView(final Activity activity, final OrderInfo info, final AldGameManger.AldPayCallback aldPayCallback) {
        // Both fields are read later by onPayCallBack when the channel reports the result, so they
        // must be set before the channel call.
        this.mOrderInfo = info;
        this.mPayCallback = aldPayCallback;
        // The channel's pre-order step returns a value, ext, which is passed unchanged to the
        // channel's pay call on both paths below.
        mImpl.orderCreateBefore(activity, info, new ObjCallBack() {
            @Override
            public void onFinish(final Object ext) {
                // The "ald" platform pays straight away, with no server order; any other platform
                // first creates an order on the server.
                if (mImpl.getPlatformName().equals("ald")) {
                    mImpl.pay(activity, info, ext.toString());
                } else {
                    // pay_type is null here, so orderCreate sends null unless the channel's
                    // platform number is 14.
                    orderCreate(info, null, ext.toString(), new ApiCallBack() {
                        @Override
                        public void onFinish(String result) {
                            FLogger.d("showPayView：" + result);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int code = jsonObject.optInt("code");
                                // On a server error, the toast shows the server's message and both
                                // callbacks receive false; the channel's pay is not called.
                                if (code != 0) {
                                    ToastUtil.showToast(mActivity, jsonObject.optString("msg"));
                                    mSdkCallback.onPayFinished(false, null);
                                    if (aldPayCallback != null) {
                                        aldPayCallback.payResult(false);
                                    }
                                } else {
                                    // "data" is either plain order JSON or an object whose
                                    // non-empty "d" field signals that the whole response must be
                                    // decrypted. For example, {"d":"..."} is decrypted, while
                                    // {"order_id":"A1"} is used as it is.
                                    String decryptResult = jsonObject.optString("data");
                                    if (!TextUtils.isEmpty(new JSONObject(decryptResult).optString("d"))) {
                                        decryptResult = ApiClient.getInstance().decryptResponseResult(result);
                                    }
                                    // An empty or non-JSON data string throws here, and the catch
                                    // below reports the payment as failed.
                                    JSONObject dataJson = new JSONObject(decryptResult);
                                    // The server's order id and channel product id are written
                                    // into the game's OrderInfo so that the channel pays against
                                    // the server order.
                                    info.setAldOrderId(dataJson.optString("order_id"));
                                    info.setChannelProductId(dataJson.optString("channel_product_id"));
                                    // amount_pay is not always sent. When present it must be
                                    // numeric: "12.99" becomes 12.99. When absent, the game's
                                    // amount is kept.
                                    if (dataJson.has("amount_pay")) {
                                        info.setAmount(Double.parseDouble(dataJson.optString("amount_pay")));
                                    }
                                    // Registered before "ext" is applied, and before the channel
                                    // pays, so the result handler can find the order through
                                    // InnerOrderInfo.
                                    InnerOrderInfo.getInstance().setOrderInfo(info);
                                    if (dataJson.has("ext")) {
                                        info.setExt(dataJson.optString("ext"));
                                    }
                                    // Uses mActivity, the activity from init, rather than the
                                    // activity passed to showPayView.
                                    mImpl.pay(mActivity, info, ext.toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A malformed reply fails the payment in the same way as a server
                                // error, but shows no toast.
                                mSdkCallback.onPayFinished(false, null);
                                if (aldPayCallback != null) {
                                    aldPayCallback.payResult(false);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Called when the channel reports a result: the game callback receives the order, then the
     * last showPayView callback receives the flag.
     */
    public void onPayCallBack(boolean isSuccess, InnerOrderInfo innerOrderInfo) {
        OrderInfo orderInfo = innerOrderInfo.toOrderInfo();
        mSdkCallback.onPayFinished(isSuccess, orderInfo);
        // mPayCallback is not cleared here, so it remains the target until the next showPayView
        // call replaces it.
        if (mPayCallback != null) {
            mPayCallback.payResult(isSuccess);
        }
    }

    /** The callback the game handed to the last pay call. */
    private AldGameManger.AldPayCallback mPayCallback;

    public void orderCreate(OrderInfo orderInfo, String pay_type, String content, ApiCallBack apiCallBack) {
        // When the platform number is 14, the channel's platform name is sent as the pay type in
        // place of pay_type.
        if (mImpl.getPlatformNum() == 14) {
            ApiClient.getInstance().apiOrderCreate(AldUserData.getInstance().getUserId(), orderInfo, mImpl.getPlatformName(), content, apiCallBack);
        } else {
            ApiClient.getInstance().apiOrderCreate(AldUserData.getInstance().getUserId(), orderInfo, pay_type, content, apiCallBack);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mImpl.onActivityResult(requestCode, resultCode, data);
        // Matches on the result code, not the request code. The channel sees the result first,
        // whatever the code.
        if (resultCode == 143 && mHeadPortraitCallback != null) {
            mHeadPortraitCallback.result((android.net.Uri) data.getParcelableExtra("ALD_Uri"));
        }
    }


    public void setDebuggable(boolean isdebuggable) {
        mImpl.setDebug(isdebuggable);
    }

    public void onNewIntent(Intent intent) {
        mImpl.onNewIntent(intent);
    }

    public void onStart(Activity context) {
        mImpl.onStart(context);
    }

    public void onResume(Activity context) {
        mImpl.onResume(context);
    }

    public void onPause(Activity context) {
        mImpl.onPause(context);
    }

    public void showExitView(Activity context) {
        mImpl.showExitView(context);
    }

    private AldGameManger.headPortraitCallback mHeadPortraitCallback;

    /**
     * The picker answers through onActivityResult with result code 143 and the Uri in "ALD_Uri".
     */
    public void headPortrait(AldGameManger.headPortraitCallback headPortraitCallback) {
        mHeadPortraitCallback = headPortraitCallback;
        // Uses the activity from init, so init must have run before this is called.
        mActivity.startActivityForResult(new Intent(mActivity, com.cybenia.user.view.activity.CameraAndPhotoSelector.class), 143);
    }

    public void roleLevelUp(Activity mActivity, RoleData data) {
        FLogger.d("****角色升級统计**");
        // The server report goes out before the channel is told.
        ApiClient.getInstance().reportRoleLevel(AldUserData.getInstance().getUserId(), data);
        mImpl.roleLevelUpdate(mActivity, data);
    }

    public void submitExtendDataRoleLogin(Activity mActivity, RoleData data) {
        FLogger.d("****角色登录统计**");
        // Stores the role as the current role for other code that reads AldTempData.
        AldTempData.getInstance().roleData = data;
        ApiClient.getInstance().reportRoleLoginDelayed(AldUserData.getInstance().getUserId(), data);
        mImpl.roleLogin(mActivity, data);
        // Passes the user, role and server ids, so that GoodComment can decide whether to show its
        // prompt for this role.
        com.cybenia.common.module.personal_popup.GoodComment.getInstance().checkPop(mActivity, AldUserData.getInstance().getUserId(), data.getRoleId(), data.getServerId());
    }

    public void sendExtendDataRoleCreate(Activity mActivity, RoleData data) {
        FLogger.d("****角色创建统计**");
        ApiClient.getInstance().addRole(AldUserData.getInstance().getUserId(), data);
        mImpl.roleCreate(mActivity, data);
        // Creating a role also runs the full role-login reporting, so one create call sends both a
        // create report and a login report.
        submitExtendDataRoleLogin(mActivity, data);
    }

    /**
     * Only writes a log line; no server or channel call is made.
     */
    public void sendExtendDataRoleLogout(Activity mActivity, RoleData data) {
        FLogger.d("****角色登出统计**");
    }

    public void launchReviewFlow(Activity activity) {
        mImpl.openReview(activity);
    }

    public void goAsodesk(Activity activity) {
        AldUserSDK.getInstance().goAsodesk(activity);
    }

    /**
     * The order of steps is needed: MainModule is initialised before the channel lookup and before
     * enableAd is read, and the ad module is set up last.
     */
    public void applicationOnCreate(Application context) {
        mApplicationContext = context;

        // ToastUtil shows its toasts with the application context.
        ToastUtil.setAppContext(context);
        ActivityAdapter.getInstance().onApplicationInit(context);
        DeviceUtils.googleAdvertisingIdInit(context);
        // The OAID is only logged; a failure is ignored.
        com.cybenia.common.module.oaid.OaidSdkManager.getInstance().getOAID(context, new com.cybenia.common.callback.ResultCallBack() {
            @Override
            public void onSuccess(String oaid) {
                FLogger.d("OAID: " + oaid);
            }

            @Override
            public void onFailed(String msg) {
            }
        });

        MainModule.getInstance().init(context);

        // If the channel factory returns no channel, AldUserSDK's singleton becomes the channel.
        mImpl = ChannelFactory.getChannel(IChannel.class);
        if (mImpl == null) {
            mImpl = AldUserSDK.getInstance();
        }
        mImpl.applicationOnCreate(context);

        // The ad module is initialised only when enableAd is true after MainModule.init, so ad
        // views must not be created when it is false.
        if (MainModule.getInstance().enableAd) {
            MainModule.getInstance().getAdModule().init(context);
        }
    }

    public void attachBaseContext(Context context) {
        // Logging stays off unless the config key is set, since the default is false.
        FLogger.setSwitch(ConfigReader.getBoolean(context, ConfigKey.SDK_LOG_SWITCH, false));
    }

    /**
     * Returns a wrapper around the ad module's reward ad: each ad event is reported to the data
     * report module, and only load, show, close and show-failure events reach the game's listener.
     */
    public AdRevenueView createRewardAdView(final Activity activity, final OnAdRevenueListener callBack) {
        final AdRevenueView revenueViewReal = MainModule.getInstance().getAdModule().createRewardAd(activity, new OnAdRevenueFullInfoListener() {
            @Override
            public void onAdLoadFailed(String errCode, String msg) {
                callBack.onAdLoadFailed(errCode, msg);
            }

            @Override
            public void onAdLoadedSuccess() {
                callBack.onAdLoadedSuccess();
            }

            // The JSON keys are the getter names themselves, such as "getNetworkName"; the report
            // reads these exact strings.
            @Override
            public void onAdShow(AdInfo adInfo) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("getNetworkName", adInfo.getNetworkName());
                    jsonObject.put("getScenarioId", adInfo.getScenarioId());
                    jsonObject.put("getPublisherRevenue", adInfo.getPublisherRevenue());
                    jsonObject.put("getCurrency", adInfo.getCurrency());
                    jsonObject.put("getAdSourceAdType", adInfo.getAdSourceAdType());
                } catch (JSONException e) {
                    // A JSONException from put is rethrown unchecked, so the report and the game's
                    // callback are skipped.
                    throw new RuntimeException(e);
                }
                MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AdvertStatusEnum.AD_SHOW, jsonObject);
                callBack.onAdShow();
            }

            @Override
            public void onAdRevenuePaid(AdInfo adInfo) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("getNetworkName", adInfo.getNetworkName());
                    jsonObject.put("getScenarioId", adInfo.getScenarioId());
                    jsonObject.put("getPublisherRevenue", adInfo.getPublisherRevenue());
                    jsonObject.put("getCurrency", adInfo.getCurrency());
                    jsonObject.put("getAdSourceAdType", adInfo.getAdSourceAdType());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AdvertStatusEnum.AD_REVENUE_PAID, jsonObject);
            }


            @Override
            public void onAdClick(AdInfo adInfo) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("getNetworkName", adInfo.getNetworkName());
                    jsonObject.put("getScenarioId", adInfo.getScenarioId());
                    jsonObject.put("getAdSourceAdType", adInfo.getAdSourceAdType());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AdvertStatusEnum.AD_SHOW_CLICK, jsonObject);
            }

            @Override
            public void onAdVideoEnd(AdInfo adInfo) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("getNetworkName", adInfo.getNetworkName());
                    jsonObject.put("getScenarioId", adInfo.getScenarioId());
                    jsonObject.put("getAdSourceAdType", adInfo.getAdSourceAdType());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AdvertStatusEnum.AD_SHOW_COMPILE, jsonObject);
            }

            @Override
            public void onAdShowClosed(AdInfo adInfo, boolean reward) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("getNetworkName", adInfo.getNetworkName());
                    jsonObject.put("getScenarioId", adInfo.getScenarioId());
                    jsonObject.put("getAdSourceAdType", adInfo.getAdSourceAdType());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AdvertStatusEnum.AD_CLOSE, jsonObject);
                // The close is always reported; AD_REWARDED follows only when the ad says the
                // reward was earned, and both reports use the same JSON.
                if (reward) {
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AdvertStatusEnum.AD_REWARDED, jsonObject);
                }
                callBack.onAdShowClosed(reward);
            }

            @Override
            public void onAdShowFailed(String errCode, String msg) {
                callBack.onAdShowFailed(errCode, msg);
            }
        });
        // The wrapper reports AD_OPEN_CLICK with the scene before each show, then hands the call
        // to the real view; load and isReady pass straight through.
        final AdRevenueView revenueViewFake = new AdRevenueView() {
            @Override
            public void load(Activity activity) {
                revenueViewReal.load(activity);
            }

            @Override
            public void show(String scene) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("getScenarioId", scene);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AdvertStatusEnum.AD_OPEN_CLICK, jsonObject);
                revenueViewReal.show(scene);
            }

            @Override
            public void show(String scene, ViewGroup viewGroup) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("getScenarioId", scene);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AdvertStatusEnum.AD_OPEN_CLICK, jsonObject);
                revenueViewReal.show(scene, viewGroup);
            }

            @Override
            public boolean isReady() {
                return revenueViewReal.isReady();
            }
        };
        return revenueViewFake;
    }

    /**
     * Built like createRewardAdView, but the wrapper reports AD_OPEN_CLICK only for show(scene).
     */
    public AdRevenueView createInterstitialAdView(final Activity activity, final OnAdRevenueListener callBack) {
        final AdRevenueView revenueViewReal = MainModule.getInstance().getAdModule().createInterstitialAd(activity, new OnAdRevenueFullInfoListener() {
            @Override
            public void onAdLoadFailed(String errCode, String msg) {
                callBack.onAdLoadFailed(errCode, msg);
            }

            @Override
            public void onAdLoadedSuccess() {
                callBack.onAdLoadedSuccess();
            }

            @Override
            public void onAdShow(AdInfo adInfo) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("getNetworkName", adInfo.getNetworkName());
                    jsonObject.put("getScenarioId", adInfo.getScenarioId());
                    jsonObject.put("getPublisherRevenue", adInfo.getPublisherRevenue());
                    jsonObject.put("getCurrency", adInfo.getCurrency());
                    jsonObject.put("getAdSourceAdType", adInfo.getAdSourceAdType());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AdvertStatusEnum.AD_SHOW, jsonObject);
                callBack.onAdShow();
            }

            @Override
            public void onAdRevenuePaid(AdInfo adInfo) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("getNetworkName", adInfo.getNetworkName());
                    jsonObject.put("getScenarioId", adInfo.getScenarioId());
                    jsonObject.put("getPublisherRevenue", adInfo.getPublisherRevenue());
                    jsonObject.put("getCurrency", adInfo.getCurrency());
                    jsonObject.put("getAdSourceAdType", adInfo.getAdSourceAdType());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AdvertStatusEnum.AD_REVENUE_PAID, jsonObject);
            }

            @Override
            public void onAdVideoEnd(AdInfo adInfo) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("getNetworkName", adInfo.getNetworkName());
                    jsonObject.put("getScenarioId", adInfo.getScenarioId());
                    jsonObject.put("getAdSourceAdType", adInfo.getAdSourceAdType());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AdvertStatusEnum.AD_SHOW_COMPILE, jsonObject);
            }

            @Override
            public void onAdShowClosed(AdInfo adInfo, boolean reward) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("getNetworkName", adInfo.getNetworkName());
                    jsonObject.put("getScenarioId", adInfo.getScenarioId());
                    jsonObject.put("getAdSourceAdType", adInfo.getAdSourceAdType());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AdvertStatusEnum.AD_CLOSE, jsonObject);
                if (reward) {
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AdvertStatusEnum.AD_REWARDED, jsonObject);
                }
                callBack.onAdShowClosed(reward);
            }

            @Override
            public void onAdClick(AdInfo adInfo) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("getNetworkName", adInfo.getNetworkName());
                    jsonObject.put("getScenarioId", adInfo.getScenarioId());
                    jsonObject.put("getAdSourceAdType", adInfo.getAdSourceAdType());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AdvertStatusEnum.AD_SHOW_CLICK, jsonObject);
            }

            @Override
            public void onAdShowFailed(String errCode, String msg) {
                callBack.onAdShowFailed(errCode, msg);
            }
        });
        final AdRevenueView revenueViewFake = new AdRevenueView() {
            @Override
            public void load(Activity activity) {
                revenueViewReal.load(activity);
            }

            @Override
            public void show(String scene) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("getScenarioId", scene);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AdvertStatusEnum.AD_OPEN_CLICK, jsonObject);
                revenueViewReal.show(scene);
            }

            @Override
            public void show(String scene, ViewGroup viewGroup) {
                // This overload skips the AD_OPEN_CLICK report and forwards directly.
                revenueViewReal.show(scene, viewGroup);
            }

            @Override
            public boolean isReady() {
                return revenueViewReal.isReady();
            }
        };
        return revenueViewFake;
    }

    /**
     * Built like the other factories, but a close never reports AD_REWARDED, and only show(scene,
     * viewGroup) reports AD_OPEN_CLICK.
     */
    public AdRevenueView createSplashAdView(final Activity activity, final OnAdRevenueListener callBack) {
        final AdRevenueView revenueViewReal = MainModule.getInstance().getAdModule().createSplashAd(activity, new OnAdRevenueFullInfoListener() {
            @Override
            public void onAdLoadFailed(String errCode, String msg) {
                callBack.onAdLoadFailed(errCode, msg);
            }

            @Override
            public void onAdClick(AdInfo adInfo) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("getNetworkName", adInfo.getNetworkName());
                    jsonObject.put("getScenarioId", adInfo.getScenarioId());
                    jsonObject.put("getAdSourceAdType", adInfo.getAdSourceAdType());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AdvertStatusEnum.AD_SHOW_CLICK, jsonObject);
            }

            @Override
            public void onAdLoadedSuccess() {
                callBack.onAdLoadedSuccess();
            }

            @Override
            public void onAdShow(AdInfo adInfo) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("getNetworkName", adInfo.getNetworkName());
                    jsonObject.put("getScenarioId", adInfo.getScenarioId());
                    jsonObject.put("getPublisherRevenue", adInfo.getPublisherRevenue());
                    jsonObject.put("getCurrency", adInfo.getCurrency());
                    jsonObject.put("getAdSourceAdType", adInfo.getAdSourceAdType());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AdvertStatusEnum.AD_SHOW, jsonObject);
                callBack.onAdShow();
            }

            @Override
            public void onAdRevenuePaid(AdInfo adInfo) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("getNetworkName", adInfo.getNetworkName());
                    jsonObject.put("getScenarioId", adInfo.getScenarioId());
                    jsonObject.put("getPublisherRevenue", adInfo.getPublisherRevenue());
                    jsonObject.put("getCurrency", adInfo.getCurrency());
                    jsonObject.put("getAdSourceAdType", adInfo.getAdSourceAdType());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AdvertStatusEnum.AD_REVENUE_PAID, jsonObject);
            }

            @Override
            public void onAdVideoEnd(AdInfo adInfo) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("getNetworkName", adInfo.getNetworkName());
                    jsonObject.put("getScenarioId", adInfo.getScenarioId());
                    jsonObject.put("getAdSourceAdType", adInfo.getAdSourceAdType());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AdvertStatusEnum.AD_SHOW_COMPILE, jsonObject);
            }

            @Override
            public void onAdShowClosed(AdInfo adInfo, boolean reward) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("getNetworkName", adInfo.getNetworkName());
                    jsonObject.put("getScenarioId", adInfo.getScenarioId());
                    jsonObject.put("getAdSourceAdType", adInfo.getAdSourceAdType());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                // The reward flag still reaches the game's listener, but only AD_CLOSE is
                // reported.
                MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AdvertStatusEnum.AD_CLOSE, jsonObject);
                callBack.onAdShowClosed(reward);
            }

            @Override
            public void onAdShowFailed(String errCode, String msg) {
                callBack.onAdShowFailed(errCode, msg);
            }
        });
        final AdRevenueView revenueViewFake = new AdRevenueView() {
            @Override
            public void load(Activity activity) {
                revenueViewReal.load(activity);
            }

            @Override
            public void show(String scene) {
                // The splash wrapper forwards this overload with no report.
                revenueViewReal.show(scene);
            }

            @Override
            public void show(String scene, ViewGroup viewGroup) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("getScenarioId", scene);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AdvertStatusEnum.AD_OPEN_CLICK, jsonObject);
                revenueViewReal.show(scene, viewGroup);
            }

            @Override
            public boolean isReady() {
                return revenueViewReal.isReady();
            }
        };
        return revenueViewFake;
    }

    public void facebookShareUrl(Activity activity ,ExtendCallBack callBack) {
        // Sharing runs only when the channel is AldUserSDK; any other channel receives a
        // skipCustomerService call with the same callback.
        if (mImpl instanceof AldUserSDK) {
            AldUserSDK.getInstance().facebookShareUrl(activity, callBack);
        } else {
            mImpl.skipCustomerService(activity, callBack);
        }
    }

    public void facebookShareImage(Activity activity ,ExtendCallBack callBack) {
        if (mImpl instanceof AldUserSDK) {
            AldUserSDK.getInstance().facebookShareImage(activity, callBack);
        } else {
            mImpl.skipCustomerService(activity, callBack);
        }
    }

    /**
     * Always forwards to the channel, whichever channel was chosen.
     */
    public void skipCustomerService(Activity activity ,ExtendCallBack callBack){
        mImpl.skipCustomerService(activity,callBack);
    }
}
