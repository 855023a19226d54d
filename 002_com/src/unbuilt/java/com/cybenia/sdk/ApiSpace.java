/*
 * Fetches the SDK start-up configuration from the server and copies it into the shared
 * InitResultInfo singleton, retrying until a request succeeds. getInitData first waits for network
 * access, then calls ApiClient.initSdk. On a zero code it decrypts the body, fills in share,
 * update, floating-view, logging and payment settings, caches the raw response and finally fires
 * the IBack callback. A non-zero code, a network outage or a JSON parse failure schedules the same
 * call again one second later on a main-looper Handler, with no retry limit.
 */
package com.cybenia.sdk;

import app.sdk.result.InitResultInfo;
import app.sdk.result.SdkConfig;
import app.sdk.util.CacheUtil;
import app.sdk.util.ConfigReader;
import app.sdk.util.Reflect;
import app.sdk.util.ToastUtil;

import sdk.advert.report.AdvertReporter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cybenia.api.ApiCallback;
import com.cybenia.api.ApiClient;
import com.cybenia.common.callback.IBack;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.futils.FLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiSpace {

    /**
     * Becomes true only when a response with code 0 starts being processed; nothing here resets it
     * to false.
     */
    public boolean isInit = false;
    private static class SingletonHolder {
        private static final ApiSpace INSTANCE = new ApiSpace();
    }

    public static ApiSpace getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Runs once, on the first getInstance call, and reads SDK_URL from configuration through
     * GameSdkImpl's application context into the static apiUrl.
     */
    private ApiSpace() {
        apiUrl = ConfigReader.readConfig(GameSdkImpl.getInstance().mApplicationContext, "SDK_URL", "");
    }

    public InitResultInfo initResultInfo;
    public SdkConfig initResult;

    public void getInitData(Activity activity, IBack sdkCallback) {

        // The Handler is created on first use and bound to the main Looper, so delayed retries run
        // on the UI thread whichever thread called getInitData.
        if (handle == null) {
            handle = new AldTDHandle(Looper.getMainLooper());
        }
        // With no network, nothing is requested and the whole call is re-posted after 1000 ms.
        // This repeats every second until a connection appears; for example, three seconds offline
        // gives about three retries.
        if (!ApiClient.getInstance().isNetworkAvailable(activity)) {
            handle.postDelayed(() -> {
                getInitData(activity, sdkCallback);
            }, 1000);
            return;
        }

        // Set before the request is sent; on success it is the local sdkCallback, not this field,
        // that gets invoked.
        mSdkCallback=sdkCallback;

        ApiClient.getInstance().initSdk(new ApiCallback() {
            @Override
            public void onFinish(String responseInfo) {
                try {
                    JSONObject jsonBodyY = new JSONObject(responseInfo);
                    int code = jsonBodyY.optInt("code");
                    // Any msg other than "success" is shown as a toast on the UI thread, whatever
                    // the code; a missing or JSON-null msg shows nothing.
                    if (!jsonBodyY.isNull("msg") && !jsonBodyY.optString("msg").equals("success")) {
                        activity.runOnUiThread(() -> {
                            ToastUtil.showToast(activity, jsonBodyY.optString("msg"));
                        });
                    }
                    // optInt reads a missing code as 0, so such a response counts as success. Any
                    // non-zero code retries after one second with the same Activity and callback.
                    if (code != 0) {
                        handle.postDelayed(() -> {
                            getInitData(activity, sdkCallback);
                        }, 1000);
                    } else {
                        isInit = true;
                        // The settings are read from the decryptResponse output, not from the
                        // outer body; if the decrypted text is not JSON, the JSONException handler
                        // below retries.
                        JSONObject data = new JSONObject(ApiClient.getInstance().decryptResponse(responseInfo));
                        initResultInfo = InitResultInfo.getInstance();

                        JSONObject jsonObjShare = data.optJSONObject("share");
                        if (jsonObjShare != null) {
                            initResultInfo.shareUrl = jsonObjShare.optString("share_url");
                            initResultInfo.shareTitle = jsonObjShare.optString("share_title");
                            initResultInfo.shareImage = jsonObjShare.optString("share_image");
                            initResultInfo.invitation = jsonObjShare.optString("invitation");
                            initResultInfo.fansUrl = jsonObjShare.optString("fans_url");
                        }

                        JSONObject jsonObjCfg = data.optJSONObject("cfg");
                        if (jsonObjCfg != null) {
                            // Update settings are copied only when update_level, update_way and
                            // update_msg are all present and update_level is non-zero; otherwise
                            // the earlier InitResultInfo values stay. update_url is read only when
                            // update_way is 1.
                            if (!jsonObjCfg.isNull("update_level") && !jsonObjCfg.isNull("update_way") && !jsonObjCfg.isNull("update_msg") && jsonObjCfg.optInt("update_level") != 0) {
                                initResultInfo.updateLevel = jsonObjCfg.optInt("update_level");
                                initResultInfo.updateWay = jsonObjCfg.optInt("update_way");
                                if (initResultInfo.updateWay == 1) {
                                    initResultInfo.updateUrl = jsonObjCfg.optString("update_url");
                                }
                                initResultInfo.updateMsg = jsonObjCfg.optString("update_msg");
                            }

                            // The flags below become true only for the integer 1; a missing key or
                            // any other number, such as show_float_view = 2, gives false.
                            // show_appraise keeps its raw int and defaults to 0.
                            initResultInfo.showAppraise = jsonObjCfg.optInt("show_appraise", 0);
                            initResultInfo.floatPayStatus = jsonObjCfg.optInt("float_pay_status") == 1;
                            initResultInfo.showFloatView = jsonObjCfg.optInt("show_float_view") == 1;
                            initResultInfo.showFloatKFView = jsonObjCfg.optInt("show_kefu") == 1;
                            initResultInfo.logDebug = jsonObjCfg.optInt("log_debug") == 1;
                            initResultInfo.sandBoxMode = jsonObjCfg.optInt("sand_box_mode") == 1;
                            initResultInfo.cutPay = jsonObjCfg.optInt("cut_pay") == 1;
                            initResultInfo.reportType = jsonObjCfg.optString("report_type");
                            if (!jsonObjCfg.isNull("pay_types")) {
                                // Pay types are stored only when pay_types is an object and
                                // cut_pay is 1. For every channel id except 331,
                                // PayType.configPayTypes is then invoked by reflection.
                                if (jsonObjCfg.optJSONObject("pay_types") != null && initResultInfo.cutPay) {
                                    initResultInfo.payTypes = jsonObjCfg.optJSONObject("pay_types");
                                    String channelId = ConfigReader.getChannelId(activity);
                                    if (!channelId.equals("331")) {
                                        // 通过反射配置支付方式
                                        Object newInstance = Reflect.newInstance("com.cybenia.user.view.activity.PayType");
                                        Reflect.invokeMethod(newInstance, "configPayTypes");
                                    }
                                }
                            }
                        }

                        if (!data.isNull("switch_cipher")) {
                            initResultInfo.switchCipher = data.optString("switch_cipher");
                        }

                        // Reports the finished initialisation to the advert reporter, using the
                        // application context.
                        AdvertReporter.getInstance().report(activity.getApplicationContext(), AdvertStatusEnum.SDK_INITIALIZATION_COMPLETE,null);
                        FLogger.d("initResultInfo.showFloatView " + initResultInfo.showFloatView);
                        FLogger.d("initResultInfo.showFloatKFView " + initResultInfo.showFloatKFView);

                        boolean showFloat = initResultInfo.showFloatView;
                        // Logging is switched on when the server sets log_debug or the local
                        // SDK_LOG_SWITCH config reads true; nothing here switches it off, so an
                        // earlier setting persists.
                        if (initResultInfo.logDebug) {
                            FLogger.setSwitch(true);
                        } else {
                            if (Boolean.parseBoolean(ConfigReader.readConfig(activity, "SDK_LOG_SWITCH", "false"))) {
                                FLogger.setSwitch(true);
                            }
                        }
                        FLogger.d("初始化信息：" + data.toString());

                        // The cached value is the raw responseInfo as received, before
                        // decryptResponse. The callback fires last, after every field above is
                        // set.
                        CacheUtil.saveInitResponse(activity, responseInfo);
                        sdkCallback.callBack();
                    }
                } catch (JSONException e) {
                    // A parse failure anywhere above also retries after one second; fields
                    // assigned before the failure keep their new values.
                    handle.postDelayed(() -> {
                        getInitData(activity, sdkCallback);
                    }, 1000);
                    e.printStackTrace();
                }
            }
        });
    }

    public IBack mSdkCallback;
    public static String apiUrl;
    private AldTDHandle handle;

    /**
     * A plain main-looper Handler used for postDelayed retries; handleMessage adds nothing to the
     * default behaviour.
     */
    static class AldTDHandle extends Handler {
        public AldTDHandle(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
