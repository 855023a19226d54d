/*
 * Fetches the SDK's remote init configuration and copies it into the shared InitResultInfo
 * singleton. getInitData retries after one second, through a Handler on the main looper, while
 * there is no network, the server code is non-zero, or a JSON step throws. A code-0 response sets
 * isInit and fills the share, update, switch, pay and review-account fields. It then reports SDK
 * initialization to the data-report module, saves the raw response with CacheUtil and invokes the
 * caller's callBack. The constructor reads the base API URL into the static apiUrl, using
 * GameSdkImpl's application context, when the singleton is first created.
 */
package com.cybenia.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.base.tools.parmas.ConfigKey;
import com.cybenia.common.MainModule;
import com.cybenia.common.callback.IBack;
import com.cybenia.common.model.InitResult;
import com.cybenia.common.model.InitResultInfo;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;

import org.json.JSONException;
import org.json.JSONObject;
import app.sdk.util.ToastUtil;
import app.sdk.util.ConfigReader;
import app.sdk.util.CacheUtil;
import app.sdk.util.Reflect;

public class ApiSpace {
    public InitResult initResult;
    /**
     * Set as soon as a response carries code 0, ahead of decrypting its body.
     */
    public boolean isInit = false;
    /**
     * Holds the callback of the latest call that got past the network check.
     */
    public IBack mSdkCallback;
    public InitResultInfo initResultInfo;
    private AldTDHandle handle;
    /**
     * Static, yet written by the instance constructor, so it is filled once the singleton exists.
     */
    public static String apiUrl;

    private ApiSpace() {
        apiUrl = ConfigReader.readConfig(GameSdkImpl.getInstance().mApplicationContext, ConfigKey.SDK_URL, "");
    }

    public static ApiSpace getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final ApiSpace INSTANCE = new ApiSpace();
    }



    public void getInitData(Activity activity, IBack sdkCallback) {
        // Created lazily on the main looper, so every retry posted through it runs on the UI
        // thread, whatever thread the network callback uses.
        if (handle == null) {
            handle = new AldTDHandle(Looper.getMainLooper());
        }
        // With no network, the whole call runs again one second later; no callback is stored and
        // no request is sent, and this repeats until a connection appears.
        if (!ApiClient.getInstance().isNetworkConnected(activity)) {
            handle.postDelayed(() -> getInitData(activity, sdkCallback), 1000);
            return;
        }
        mSdkCallback = sdkCallback;
        ApiClient.getInstance().initSdk(new ApiCallBack() {
            @Override
            public void onFinish(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.optInt("code");
                    // Any msg that is present and not exactly "success" is toasted on the UI
                    // thread, whether or not code is 0, so an error text can show alongside a
                    // retry.
                    if (!obj.isNull("msg") && !obj.optString("msg").equals("success")) {
                        activity.runOnUiThread(() -> ToastUtil.showToast(activity, obj.optString("msg")));
                    }
                    // A non-zero code schedules another full attempt after one second, with no
                    // limit on the number of attempts.
                    if (code != 0) {
                        handle.postDelayed(() -> getInitData(activity, sdkCallback), 1000);
                    } else {
                        isInit = true;
                        // The payload fields come from decryptResponseResult applied to the whole
                        // response, not from the outer JSON. Its output must parse as a JSON
                        // object, or the JSONException leads to the retry below.
                        JSONObject data = new JSONObject(ApiClient.getInstance().decryptResponseResult(response));
                        initResultInfo = InitResultInfo.getInstance();

                        JSONObject share = data.optJSONObject("share");
                        if (share != null) {
                            initResultInfo.shareUrl = share.optString("share_url");
                            initResultInfo.shareTitle = share.optString("share_title");
                            initResultInfo.shareImage = share.optString("share_image");
                            initResultInfo.shareInvitation = share.optString("invitation");
                            initResultInfo.shareFansUrl = share.optString("fans_url");
                        }
                        JSONObject cfg = data.optJSONObject("cfg");
                        if (cfg != null) {
                            //更新配置
                            if (!cfg.isNull("update_level") && !cfg.isNull("update_way") && !cfg.isNull("update_msg") && cfg.optInt("update_level") != 0) {
                                initResultInfo.updateLevel = cfg.optInt("update_level");
                                initResultInfo.updateWay = cfg.optInt("update_way");
                                if (initResultInfo.updateWay == 1) {
                                    initResultInfo.updateUrl = cfg.optString("update_url");
                                }
                                initResultInfo.updateMsg = cfg.optString("update_msg");
                            }
                            initResultInfo.show_appraise = cfg.optInt("show_appraise", 0);

                            // A flag is true only when its key gives the integer 1; a missing key
                            // gives 0 from optInt, and so false.
                            initResultInfo.float_pay_status = cfg.optInt("float_pay_status") == 1;
                            initResultInfo.showFloatView = cfg.optInt("show_float_view") == 1;
                            initResultInfo.showFloatKFView = cfg.optInt("show_kefu") == 1;
                            initResultInfo.logDebug = cfg.optInt("log_debug") == 1;
                            initResultInfo.sandBoxMode = cfg.optInt("sand_box_mode") == 1;
                            initResultInfo.cutPay = cfg.optInt("cut_pay") == 1;
                            initResultInfo.silentLogin = cfg.optInt("silent_login") == 1;
                            initResultInfo.reportType = cfg.optString("report_type");
                            // Pay types are stored and configured only when cut_pay is on and
                            // pay_types is an object. The configuration step runs through
                            // reflection on configPayTypes.
                            if (!cfg.isNull("pay_types") && cfg.optJSONObject("pay_types") != null && initResultInfo.cutPay) {
                                initResultInfo.payTypes = cfg.optJSONObject("pay_types");
                                Object payType = Reflect.newInstance("com.cybenia.user.view.activity.PayType");
                                Reflect.invokeMethod(payType, "configPayTypes");
                            }
                            JSONObject urls = cfg.optJSONObject("urls");
                            if (urls != null) {
                                initResultInfo.webPay = urls.optString("cut_pay");
                            }
                        }
                        if (!data.isNull("switch_cipher")) {
                            initResultInfo.switch_cipher = data.optString("switch_cipher");
                        }

                        if (data.has("examine")) {
                            // examine is read through its string form and parsed again; text that
                            // is not valid JSON throws and leads to a retry.
                            JSONObject examine = new JSONObject(data.optString("examine"));
                            int is_examine = examine.optInt("is_examine");
                            String username = examine.optString("username");
                            String password = examine.optString("password");
                            initResultInfo.is_examine = is_examine;
                            initResultInfo.examine_username = username;
                            initResultInfo.examine_password = password;
                        }

                        // Reached only on code 0, after every configuration field above has been
                        // copied.
                        MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity.getApplicationContext(),AdvertStatusEnum.SDK_INITIALIZATION_COMPLETE,null);
                        FLogger.d("initResultInfo.showFloatView " + initResultInfo.showFloatView);
                        FLogger.d("initResultInfo.showFloatKFView " + initResultInfo.showFloatKFView);
                        if (!initResultInfo.showFloatView) {
                        }
                        // Logging is switched on when either the server's log_debug or the local
                        // switch is set. When neither is set, the current FLogger switch is left
                        // as it was.
                        boolean localLogSwitch = ConfigReader.getBoolean(activity, ConfigKey.SDK_LOG_SWITCH, false);
                        if (initResultInfo.logDebug || localLogSwitch) {
                            ConfigReader.updateServerConfig(ConfigKey.SDK_LOG_SWITCH, true);
                            FLogger.setSwitch(true);
                        }
                        // 审核账号凭据不写入日志
                        JSONObject logData = new JSONObject(data.toString());
                        logData.remove("examine");
                        FLogger.d("初始化信息：" + logData.toString());
                        // Saves the raw response as received, before decryptResponseResult, not
                        // the parsed data.
                        CacheUtil.saveInitData(activity, response);
                        // Called last, once every field has been filled and the state saved.
                        sdkCallback.callBack();
                    }
                } catch (JSONException e) {
                    // A parse failure anywhere above schedules a full retry after one second.
                    handle.postDelayed(() -> getInitData(activity, sdkCallback), 1000);
                    e.printStackTrace();
                }
            }
        });
    }

     /**
      * Only postDelayed is used on it; handleMessage keeps the default Handler behaviour.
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
