/*
 * Forwards SDK and game status events to AppsFlyer as named events through the AdvertListener
 * callbacks. onAdvertStatus first asks shouldReport whether a status may go out, then maps the
 * status to an event name and parameters for sendAppsFlyerEvent, which drops everything while the
 * SDK debug flag is set. APPLICATION_INIT initialises the AppsFlyer library with a conversion
 * listener, then resolves the customer id on a ThreadManager task and starts the library from
 * there. The context field is replaced by each reported status and is read by shouldReport and by
 * that background task.
 */
package app.analytics.tracker;

import android.content.Context;

import androidx.annotation.NonNull;

import app.sdk.advert.AdvertListener;

import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AldUserInitData;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;
import com.cybenia.common.util.futils.FLogger;
import app.sdk.util.Prefs;
import app.sdk.util.ConfigReader;
import com.cybenia.common.util.device.DeviceUtils;
import com.cybenia.common.util.thread.ThreadManager;

/**
 * A single shared instance, created lazily; customerId stays empty until the APPLICATION_INIT
 * background task fills it.
 */
public class AppsFlyerTracker implements AdvertListener {
    private static AppsFlyerTracker instance = null;
    private Context context;
    private String customerId = "";

    private AppsFlyerTracker() {
        // Seeds context from the SDK application context so shouldReport can read and write
        // preferences before any onAdvertStatus call has replaced it.
        context = GameSdkImpl.getInstance().mApplicationContext;
        Executors.newCachedThreadPool();
    }

    /**
     * Not synchronized: the first caller creates the instance, and GameSdkImpl must already hold
     * its application context by then.
     */
    public static AppsFlyerTracker getInstance() {
        if (instance == null) {
            instance = new AppsFlyerTracker();
        }

        return instance;
    }

    /**
     * Works in three stages: the first group passes every time, the login-funnel group is governed
     * by two stored values, and every other status is limited to once only unless init info is
     * missing or reportType is "0".
     */
    private boolean shouldReport(AdvertStatusEnum status) {
        switch (status) {
            case SDK_LOGIN:
            case SDK_CREATE_ORDER:
            case SDK_PAY_FINISH:
            case SDK_INIT:
            case APPLICATION_INIT:
            case GAME_LOGIN_ROLE:
            case GAME_LOGOUT_ROLE:
                return true;
        }
        //过滤事件
        switch (status) {
            case SDK_INITIALIZATION_START:
            case SDK_INITIALIZATION_COMPLETE:
            case SDK_POPUP_LOGIN:
            case SDK_OPEN_LOGIN:
            case SDK_SERVER_TO_LOGIN:
            case SDK_SUCCESSFUL_LOGIN:
            case SDK_GOOGLE_LOGIN:
            case SDK_FACEBOOK_LOGIN:
            case SDK_Guest_LOGIN:
            case SDK_LOGIN_PAGE:
            case SDK_SELECT_REGISTER:
            case SDK_SUCCESSFUL_REGISTER:
            case SDK_CLICK_LOGIN_BUTTON:
            case SDK_CLICK_REGISTER_BUTTON:
            case SDK_SEND_LOGIN_DATA:
                // Funnel events pass only while the stored int is 0 and no SDK_SEND_LOGIN_DATA
                // flag is stored; once onAdvertStatus stores that flag, all fifteen of these
                // statuses are refused from then on.
                if (Prefs.getInt2(GameSdkImpl.getInstance().mApplicationContext, "ald_sdk_first_open") != 0
                        || Prefs.getBoolean2(GameSdkImpl.getInstance().mApplicationContext, AdvertStatusEnum.SDK_SEND_LOGIN_DATA.name())) {
                    return false;
                }
                return true;
        }
        // Before init result info is loaded, remaining statuses such as GAME_CREATE_ROLE or
        // SDK_REGISTER pass every time and no flag is stored.
        if (ApiSpace.getInstance().initResultInfo == null) {
            return true;
        }
        // A reportType of "0" also lifts the once-only limit.
        if (ApiSpace.getInstance().initResultInfo.reportType.equals("0")) {
            return true;
        }
        // otherwise each remaining event is reported only once, remembered in preferences
        if (Prefs.getBoolean2(context, status.name())) {
            return false;
        }
        // The flag is stored before the event is sent, so an event dropped by the debug check in
        // sendAppsFlyerEvent still counts as reported.
        Prefs.putBoolean(context, status.name(), true);
        return true;
    }

    /**
     * params goes to logEvent unchanged; the request listener only logs the outcome, and a failed
     * send is not retried.
     */
    private void sendAppsFlyerEvent(Context context, final String eventName, Map params) {
        if (AldTempData.getInstance().isDebug) {
            FLogger.d("AppsFlyerRequestListener:" + eventName + " --> Error：debug状态不上报事件");
            return;
        }
        AppsFlyerLib.getInstance().logEvent(context, eventName, params, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                FLogger.d("AppsFlyerRequestListener:" + eventName + " --> onSuccess");
            }

            @Override
            public void onError(int i, @NonNull String s) {
                FLogger.d("AppsFlyerRequestListener:" + eventName + " --> onError:code:" + i + "  msg:" + s);
            }
        });
    }

    /**
     * Returns the number of whole 24-hour days elapsed, plus one, independent of time zone.
     * 129600000 ms (1.5 days) gives 2. Any elapsed time from 1 up to 2 days therefore yields 2.
     */
    private int dayNumberSince(long timeNow, long loginTime) {
        // A loginTime in the future gives a negative difference, and integer division truncates
        // toward zero, so half a day in the future still yields 1.
        long time = timeNow - loginTime;
        return (int) (time / (24L * 60 * 60 * 1000)) + 1;
    }

    @Override
    public void onAdvertStatus(Context context, AdvertStatusEnum status, Object object) {
        if (!shouldReport(status)) {
            return;
        }
        // Replaced only after the filter, so shouldReport for this call used the context from the
        // previous reported call or the constructor.
        this.context = context;
        // Most cases send this map empty; only SDK_PAY_FINISH adds entries.
        Map params = new HashMap();
        long loginTime;
        // SDK_INIT passes shouldReport but has no case below, so it produces no event.
        switch (status) {
            case SDK_CREATE_ORDER:
                sendAppsFlyerEvent(context, "initiated_checkout", params);
                break;
            case SDK_PAY_FINISH:
                // object must be non-null; its text becomes the revenue, while currency and af_pay
                // are fixed values.
                params.put("af_revenue", object.toString() + "");
                params.put("af_currency", "USD");
                params.put("af_pay", "ald");
                sendAppsFlyerEvent(context.getApplicationContext(), "af_purchase", params);
                FLogger.d("af上报充值" + params.toString());
                break;
            case SDK_LOGIN:
                // Appending three zeros to the stored registration value multiplies it by 1000 as
                // text before parsing, so "86400" becomes 86400000 ms.
                loginTime = Long.valueOf(AldUserInitData.getInstance().mSession.reg_time + "000");
                int day = dayNumberSince(System.currentTimeMillis(), loginTime);
                FLogger.d("AppsFlyer SDK_LOGIN:retented user " + day + "nd day");
                // Only the window from 24 hours to under 48 hours after registration sends
                // next_day_login, and since SDK_LOGIN passes shouldReport every time, each login
                // in that window sends it again.
                if (day == 2) {
                    sendAppsFlyerEvent(context, "next_day_login", params);
                }
                break;
            case APPLICATION_INIT:
                // The listener captures this call's empty params and context; requireNonNull
                // throws if af_status is absent, and an is_first_launch value of true sends
                // first_open.
                AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
                    @Override
                    public void onConversionDataSuccess(Map<String, Object> conversionData) {
                        if (Objects.requireNonNull(conversionData.get("af_status")).toString().equals("Organic")) {
                            FLogger.d("AppsFlyerConversionListener Organic");
                        } else {
                            FLogger.d("AppsFlyerConversionListener Non-Organic");
                        }
                        for (String attrName : conversionData.keySet()) {
                            FLogger.d("AppsFlyerConversionListener Success attribute: " + attrName + " = " + conversionData.get(attrName));
                            if (attrName.equals("is_first_launch") && (boolean) conversionData.get(attrName)) {
                                sendAppsFlyerEvent(context, "first_open", params);
                                FLogger.d("AF first_open");
                            }
                        }
                    }

                    @Override
                    public void onConversionDataFail(String errorMessage) {
                        FLogger.d("AppsFlyerConversionListener error getting conversion data: " + errorMessage);
                    }

                    @Override
                    public void onAppOpenAttribution(Map<String, String> conversionData) {
                        for (String attrName : conversionData.keySet())
                            FLogger.d("AppsFlyerConversionListener attribute: " + attrName + " = " + conversionData.get(attrName));
                    }

                    @Override
                    public void onAttributionFailure(String errorMessage) {
                        FLogger.d("AppsFlyerConversionListener Failure onAttributionFailure : " + errorMessage);
                    }
                };
                // Holds back AppsFlyer's launch reporting until setCustomerIdAndLogSession at the
                // end of the background task supplies the id.
                AppsFlyerLib.getInstance().waitForCustomerUserId(true);
                // Both init and start read the key from config under APPSFLYER_KEY, falling back
                // to an empty string.
                AppsFlyerLib.getInstance().init(ConfigReader.readConfig(this.context, "APPSFLYER_KEY", ""), conversionDataListener, context);
                boolean isDebug = false;
                // Debug logging follows logDebug from init result info and stays false until that info is
                // loaded.
                if (ApiSpace.getInstance() != null && ApiSpace.getInstance().initResultInfo != null) {
                    isDebug = ApiSpace.getInstance().initResultInfo.logDebug;
                }
                AppsFlyerLib.getInstance().setDebugLog(isDebug);
                // resolve the customer id in the background, then start AppsFlyer with it
                ThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the ThreadManager thread and writes the customerId field from
                        // there.
                        customerId = DeviceUtils.getCustomerId(AppsFlyerTracker.this.context.getApplicationContext());
                        FLogger.d("AF reportAdvertEvent active customerId = " + customerId);
                        AppsFlyerLib.getInstance().start(AppsFlyerTracker.this.context, ConfigReader.readConfig(AppsFlyerTracker.this.context, "APPSFLYER_KEY", ""), new AppsFlyerRequestListener() {
                            @Override
                            public void onSuccess() {
                                FLogger.d("AppsFlyer:start --> onSuccess");
                            }

                            @Override
                            public void onError(int code, String s) {
                                FLogger.d("AppsFlyer:start --> onError:code:" + code + "  msg:" + s);
                            }
                        });
                        // Supplying the id releases the wait set by waitForCustomerUserId, so the
                        // session is logged only after start has been requested.
                        AppsFlyerLib.getInstance().setCustomerIdAndLogSession(customerId, AppsFlyerTracker.this.context);
                    }
                });
                break;
            case GAME_LOGIN_ROLE:
                sendAppsFlyerEvent(context, "loginRole", params);
                break;
            case GAME_LOGOUT_ROLE:
                sendAppsFlyerEvent(context, "logoutRole", params);
                break;
            // This and the other login-funnel cases are reachable only while the second stage of
            // shouldReport lets them through.
            case SDK_CLICK_REGISTER_BUTTON:
                sendAppsFlyerEvent(context, "sdk confirm register", params);
                break;
            case SDK_GOOGLE_LOGIN:
                sendAppsFlyerEvent(context, "sdk google", params);
                break;
            case SDK_Guest_LOGIN:
                sendAppsFlyerEvent(context, "sdk tourist", params);
                break;
            case SDK_FACEBOOK_LOGIN:
                sendAppsFlyerEvent(context, "sdk fb", params);
                break;
            case SDK_SELECT_REGISTER:
                sendAppsFlyerEvent(context, "im register", params);
                break;
            // GAME_CREATE_ROLE and SDK_REGISTER fall to the last stage of shouldReport, so with
            // init info loaded and reportType not "0" each is sent once per install's preferences.
            case GAME_CREATE_ROLE:
                sendAppsFlyerEvent(context, "createdRole", params);
                break;
            case SDK_REGISTER:
                sendAppsFlyerEvent(context, "registration", params);
                FLogger.d("AppsFlyer设置SDk注册");
                break;
            case SDK_INITIALIZATION_START:
                sendAppsFlyerEvent(context, "sdk initialization start", params);
                break;
            case SDK_INITIALIZATION_COMPLETE:
                sendAppsFlyerEvent(context, "sdk initialization complete", params);
                break;
            case SDK_POPUP_LOGIN:
                sendAppsFlyerEvent(context, "sdk popup login", params);
                break;
            case SDK_OPEN_LOGIN:
                sendAppsFlyerEvent(context, "sdk open login", params);
                break;
            case SDK_SERVER_TO_LOGIN:
                sendAppsFlyerEvent(context, "sdk server to login", params);
                break;
            case SDK_SUCCESSFUL_LOGIN:
                sendAppsFlyerEvent(context, "sdk successful login", params);
                break;
            case SDK_LOGIN_PAGE:
                sendAppsFlyerEvent(context, "sdk login page", params);
                break;
            case SDK_SUCCESSFUL_REGISTER:
                sendAppsFlyerEvent(context, "sdk successful register", params);
                break;
            case SDK_CLICK_LOGIN_BUTTON:
                sendAppsFlyerEvent(context, "sdk click login button", params);
                break;
            case SDK_SEND_LOGIN_DATA:
                // Storing the flag first means that from the next call on, shouldReport refuses
                // every funnel event, including this one.
                Prefs.putBoolean(GameSdkImpl.getInstance().mApplicationContext,
                        AdvertStatusEnum.SDK_SEND_LOGIN_DATA.name(),
                        true);
                sendAppsFlyerEvent(context, "sdk send login data", params);
                break;
        }
    }

    /**
     * Bypasses shouldReport entirely; key serves as both event name and sole parameter key, and
     * only the debug check can stop it.
     */
    @Override
    public void onExtraEvent(Context context, String key, String value) {
        HashMap hashMap = new HashMap();
        hashMap.put(key, value);
        sendAppsFlyerEvent(context, key, hashMap);
    }
}
