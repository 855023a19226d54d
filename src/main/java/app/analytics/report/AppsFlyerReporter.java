/*
 * Filters SDK and game status events and forwards the ones that pass to AppsFlyer under fixed
 * event names. onAdvertStatus first asks isReportable, which may also write a once-only flag to
 * Prefs, then stores the caller's context and maps the status to an event name sent through
 * sendEvent, which drops everything while AldTempData is in debug mode. APPLICATION_INIT sets up
 * the AppsFlyer library itself: it registers a conversion listener that sends first_open on a
 * first launch, and starts tracking on a ThreadManager thread once a device customer id is known.
 * onExtraEvent sends free-form named events with no filtering.
 */
package app.analytics.report;

import android.content.Context;

import androidx.annotation.NonNull;

import app.sdk.advert.AdvertListener;
import app.sdk.util.ConfigReader;
import app.sdk.util.Prefs;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.SessionManager;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;
import com.cybenia.common.util.device.DeviceUtils;
import com.cybenia.common.util.thread.ThreadManager;

/**
 * Forwards SDK status events and custom events to AppsFlyer. One shared instance is created on the
 * first getInstance call. The context starts as the application context and is replaced by each
 * onAdvertStatus call.
 */
public class AppsFlyerReporter implements AdvertListener {
    private static AppsFlyerReporter instance;
    /**
     * Used by isReportable for once-only flags and by the APPLICATION_INIT background task; it
     * holds the application context until the first onAdvertStatus call that passes the filter.
     */
    private Context context;
    /**
     * Filled on the ThreadManager thread started by APPLICATION_INIT and stays empty until that
     * task runs.
     */
    private String customerId = "";

    private AppsFlyerReporter() {
        // GameSdkImpl must already hold its application context when getInstance is first called,
        // because this value is what isReportable uses until onAdvertStatus replaces it.
        context = GameSdkImpl.getInstance().mApplicationContext;
        Executors.newCachedThreadPool();
    }

    public static AppsFlyerReporter getInstance() {
        if (instance == null) {
            instance = new AppsFlyerReporter();
        }
        return instance;
    }

    /**
     * 是否需要上报
     */
    private boolean isReportable(AdvertStatusEnum eventType) {
        // Three outcomes: the core lifecycle, payment and role events always pass; the
        // login-funnel group passes only under the first-open condition below; every other status
        // goes to the reportType rule in the default branch.
        switch (eventType) {
            case APPLICATION_INIT:
            case SDK_INIT:
            case SDK_CREATE_ORDER:
            case SDK_PAY_FINISH:
            case SDK_LOGIN:
            case GAME_LOGIN_ROLE:
            case GAME_LOGOUT_ROLE:
                return true;
            // Besides the flag check, this group also needs the ald_sdk_first_open int stored in
            // Prefs to be 0.
            case SDK_Guest_LOGIN:
            case SDK_GOOGLE_LOGIN:
            case SDK_FACEBOOK_LOGIN:
            case SDK_CLICK_LOGIN_BUTTON:
            case SDK_SELECT_REGISTER:
            case SDK_CLICK_REGISTER_BUTTON:
            case SDK_LOGIN_PAGE:
            case SDK_POPUP_LOGIN:
            case SDK_SUCCESSFUL_LOGIN:
            case SDK_OPEN_LOGIN:
            case SDK_INITIALIZATION_START:
            case SDK_INITIALIZATION_COMPLETE:
            case SDK_SERVER_TO_LOGIN:
            case SDK_SUCCESSFUL_REGISTER:
            case SDK_SEND_LOGIN_DATA:
                // The SDK_SEND_LOGIN_DATA flag is written in onAdvertStatus, so once that event goes
                // out, this whole group, including itself, stops being reported.
                return (Prefs.getInt2(GameSdkImpl.getInstance().mApplicationContext, "ald_sdk_first_open") == 0 && !Prefs.getBoolean2(GameSdkImpl.getInstance().mApplicationContext
                        , AdvertStatusEnum.SDK_SEND_LOGIN_DATA.name()));
            default:
                // When initResultInfo is null or its reportType equals "0", events repeat freely. Otherwise
                // each event name is reported once.
                if (ApiSpace.getInstance().initResultInfo == null) {
                    return true;
                } else if (ApiSpace.getInstance().initResultInfo.reportType.equals("0")) {
                    return true;
                } else if (Prefs.getBoolean2(context, eventType.name())) {
                    return false;
                } else {
                    // remember the event so it is reported only once
                    Prefs.putBoolean(context, eventType.name(), true);
                }
        }
        // Reached only from the default branch, right after a first-time event has been flagged.
        return true;
    }

    /**
     * eventValue goes to AppsFlyer as given; the listener only logs the outcome, so the caller
     * learns nothing about a failed send.
     */
    private void sendEvent(Context context, String eventName, Map eventValue) {
        // Debug mode suppresses every event this class sends, including first_open and purchases,
        // but not the library init and start calls.
        if (AldTempData.getInstance().isDebug) {
            FLogger.d("AppsFlyerRequestListener:" + eventName + " --> Error：debug状态不上报事件");
            return;
        }
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValue, new AppsFlyerRequestListener() {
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

    @Override
    public void onAdvertStatus(Context context, AdvertStatusEnum advertStatusEnum, Object eventValue) {
        // A rejected status leaves the stored context unchanged; for a default-group status that
        // passes, the once-only flag is already set here, so a send dropped in debug mode still
        // counts as reported.
        if (!isReportable(advertStatusEnum)) return;
        this.context = context;
        // Starts empty; only SDK_PAY_FINISH fills it, and the APPLICATION_INIT listener sends this
        // same empty map with first_open.
        Map<String, Object> eventValues = new HashMap<>();
        switch (advertStatusEnum) {
            // SDK_INIT passes the filter but sends nothing; its only effect is updating the stored
            // context.
            case SDK_INIT:
                break;
            case APPLICATION_INIT: {
                // Handed to init so the library can deliver attribution results to it; it captures
                // this call's context parameter, not the field.
                AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
                    @Override
                    public void onConversionDataSuccess(Map<String, Object> conversionData) {
                        // A missing af_status makes requireNonNull throw; any value other than
                        // Organic is logged as non-organic.
                        String status = Objects.requireNonNull(conversionData.get("af_status")).toString();
                        if (status.equals("Organic"))
                            FLogger.d("AppsFlyerConversionListener Organic");
                        else FLogger.d("AppsFlyerConversionListener Non-Organic");
                        for (String attr : conversionData.keySet()) {
                            FLogger.d("AppsFlyerConversionListener Success attribute: " + attr + " = " + conversionData.get(attr));
                            // The cast expects is_first_launch to hold a Boolean; since map keys
                            // are unique, first_open goes out at most once per delivery of
                            // conversion data.
                            if (attr.equals("is_first_launch") && (boolean) conversionData.get(attr)) {
                                sendEvent(context, "first_open", eventValues);
                                FLogger.d("AF first_open");
                            }
                        }
                    }

                    @Override
                    public void onConversionDataFail(String attr) {
                        FLogger.d("AppsFlyerConversionListener error getting conversion data: " + attr);
                    }

                    @Override
                    public void onAppOpenAttribution(Map<String, String> map) {
                        for (String attr : map.keySet()) {
                            FLogger.d("AppsFlyerConversionListener attribute: " + attr + " = " + map.get(attr));
                        }
                    }

                    @Override
                    public void onAttributionFailure(String s) {
                        FLogger.d("AppsFlyerConversionListener Failure onAttributionFailure : " + s);
                    }
                };

                AppsFlyerLib.getInstance().waitForCustomerUserId(true);
                // The key is read under APPSFLYER_KEY with an empty-string default; this.context
                // equals context here because the field was just replaced.
                AppsFlyerLib.getInstance().init(ConfigReader.readConfig(this.context, "APPSFLYER_KEY", ""), conversionDataListener, context);

                // Stays false until ApiSpace and initResultInfo exist; otherwise it follows
                // initResultInfo.logDebug.
                boolean isServerTest = false;
                if (ApiSpace.getInstance() != null && ApiSpace.getInstance().initResultInfo != null) {
                    isServerTest = ApiSpace.getInstance().initResultInfo.logDebug;
                }
                AppsFlyerLib.getInstance().setDebugLog(isServerTest);
                // The customer id is fetched on ThreadManager. start must come before
                // setCustomerIdAndLogSession, which ends the wait set above.
                ThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The device lookup runs on the ThreadManager thread, not the caller's;
                        // the result is kept in the field and passed on below.
                        customerId = (DeviceUtils.getCustomerId(AppsFlyerReporter.this.context.getApplicationContext()));
                        FLogger.d("AF reportAdvertEvent active customerId = " + customerId);
                        AppsFlyerLib.getInstance().start(AppsFlyerReporter.this.context, ConfigReader.readConfig(AppsFlyerReporter.this.context, "APPSFLYER_KEY", ""), new AppsFlyerRequestListener() {
                            @Override
                            public void onSuccess() {
                                FLogger.d("AppsFlyer:start --> onSuccess");
                            }

                            @Override
                            public void onError(int i, String s) {
                                FLogger.d("AppsFlyer:start --> onError:code:" + i + "  msg:" + s);
                            }
                        });
                        AppsFlyerLib.getInstance().setCustomerIdAndLogSession(customerId, AppsFlyerReporter.this.context);
                    }
                });
            }
            break;
            case SDK_LOGIN:
                // reg_time is in seconds: appending "000" to its text turns it into milliseconds,
                // e.g. 1000 becomes 1000000.
                int diff = dayNumberSince(System.currentTimeMillis(), Long.valueOf(SessionManager.getInstance().session.reg_time + "" + "000"));
                FLogger.d("AppsFlyer SDK_LOGIN:retented user " + diff + "nd day");
                // next_day_login goes out only when the time since registration is from 86,400,000
                // up to 172,799,999 ms, that is from 24 hours to just under 48.
                if (diff == 2)
                    sendEvent(context, "next_day_login", eventValues);
                break;
            case SDK_CREATE_ORDER:
                sendEvent(context, "initiated_checkout", eventValues);
                break;
            case SDK_PAY_FINISH: {
                // eventValue must be non-null here; its text becomes af_revenue, e.g. 4.99 gives
                // "4.99", with the currency fixed to USD and the send made through the application
                // context.
                String price = eventValue.toString();
                eventValues.put("af_revenue", price + "");
                eventValues.put("af_currency", "USD");
                eventValues.put("af_pay", "acme");
                sendEvent(context.getApplicationContext(), "af_purchase", eventValues);
                FLogger.d("af上报充值" + eventValues.toString());
                break;
            }
            // SDK_REGISTER and GAME_CREATE_ROLE fall under the default filter rule, so with a
            // reportType other than "0" each is sent once while its Prefs flag stays set.
            case SDK_REGISTER: {
                sendEvent(context, "registration", eventValues);
                FLogger.d("AppsFlyer设置SDk注册");
                break;
            }
            case GAME_CREATE_ROLE:
                sendEvent(context, "createdRole", eventValues);
                break;
            case GAME_LOGIN_ROLE:
                sendEvent(context, "loginRole", eventValues);
                break;
            case GAME_LOGOUT_ROLE:
                sendEvent(context, "logoutRole", eventValues);
                break;
            // The login-funnel events from here on reach this switch only while isReportable's
            // first-open condition holds.
            case SDK_CLICK_REGISTER_BUTTON:
                sendEvent(context, "sdk confirm register", eventValues);
                break;
            case SDK_GOOGLE_LOGIN:
                sendEvent(context, "sdk google", eventValues);
                break;
            case SDK_Guest_LOGIN:
                sendEvent(context, "sdk tourist", eventValues);
                break;
            case SDK_FACEBOOK_LOGIN:
                sendEvent(context, "sdk fb", eventValues);
                break;
            case SDK_SELECT_REGISTER:
                sendEvent(context, "im register", eventValues);
                break;
            case SDK_INITIALIZATION_START:
                sendEvent(context, "sdk initialization start", eventValues);
                break;
            case SDK_INITIALIZATION_COMPLETE:
                sendEvent(context, "sdk initialization complete", eventValues);
                break;
            case SDK_POPUP_LOGIN:
                sendEvent(context, "sdk popup login", eventValues);
                break;
            case SDK_OPEN_LOGIN:
                sendEvent(context, "sdk open login", eventValues);
                break;
            case SDK_SERVER_TO_LOGIN:
                sendEvent(context, "sdk server to login", eventValues);
                break;
            case SDK_SUCCESSFUL_LOGIN:
                sendEvent(context, "sdk successful login", eventValues);
                break;
            case SDK_LOGIN_PAGE:
                sendEvent(context, "sdk login page", eventValues);
                break;
            case SDK_SUCCESSFUL_REGISTER:
                sendEvent(context, "sdk successful register", eventValues);
                break;
            case SDK_CLICK_LOGIN_BUTTON:
                sendEvent(context, "sdk click login button", eventValues);
                break;
            case SDK_SEND_LOGIN_DATA:
                // The flag is written before the send, so even a send suppressed in debug mode
                // closes the whole login-funnel group for later calls.
                Prefs.putBoolean(GameSdkImpl.getInstance().mApplicationContext, AdvertStatusEnum.SDK_SEND_LOGIN_DATA.name(), true);
                sendEvent(context, "sdk send login data", eventValues);
                break;
        }
    }

    // whole days of the elapsed time plus one; 2 means the user came back the next day
    private int dayNumberSince(long time1, long time2) {
        // The elapsed millis are counted in whole days, plus one; an elapsed 30 hours gives 2.
        return (int) ((time1 - time2) / 86400000L) + 1;
    }

    @Override
    public void onExtraEvent(Context context, String eventName, String value) {
        // The map is keyed by the event name itself, e.g. onExtraEvent(ctx, "level", "5") sends
        // event level with {level=5}; this path skips isReportable and does not update the stored
        // context.
        Map eventValues = new HashMap<>();
        eventValues.put(eventName, value);
        sendEvent(context, eventName, eventValues);
    }

}
