/*
 * Maps SDK and game status events to Firebase Analytics events, creating the FirebaseAnalytics
 * handle when SDK_INIT arrives. Purchase, level-up, sign-up and login are logged under standard
 * Firebase names, while the other listed statuses are accepted and ignored. onExtraEvent logs
 * free-form events once the handle exists.
 */
package app.analytics.report;

import android.content.Context;
import android.os.Bundle;

import app.sdk.advert.AdvertListener;

import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.futils.FLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.Executors;

public class FirebaseReporter implements AdvertListener {
    private static FirebaseReporter instance;
    /**
     * Null until SDK_INIT; onAdvertStatus uses it without a check, so SDK_INIT must be delivered
     * before any status that logs.
     */
    private FirebaseAnalytics analytics;
    private String tag = "FireBase";

    private FirebaseReporter() {
        Executors.newCachedThreadPool();
    }

    public static FirebaseReporter getInstance() {
        if (instance == null) {
            instance = new FirebaseReporter();
        }
        return instance;
    }

    @Override
    public void onAdvertStatus(Context context, AdvertStatusEnum advertStatusEnum, Object eventValue) {
        Bundle params = new Bundle();
        // CREATE_ORDER, REGISTER, LOGIN, LOGOUT_ROLE and any unlisted status leave without
        // logging.
        switch (advertStatusEnum) {
            case SDK_INIT:
                analytics = FirebaseAnalytics.getInstance(context);
                FLogger.d(tag + "设置SDk初始化");
                break;
            case SDK_CREATE_ORDER:
                break;
            case SDK_PAY_FINISH:
                // eventValue must be non-null; the price goes as its string form, with the
                // currency fixed to USD.
                params.putString(FirebaseAnalytics.Param.PRICE, eventValue.toString());
                params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
                analytics.logEvent(FirebaseAnalytics.Event.PURCHASE, params);
                FLogger.d(tag + " 上报充值:" + eventValue.toString());
                break;
            case GAME_UPDATE_LEVEL:
                // LEVEL_UP, SIGN_UP and LOGIN are logged with an empty bundle.
                analytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, params);
                break;
            case SDK_REGISTER:
                break;
            case SDK_LOGIN:
                break;
            case GAME_CREATE_ROLE:
                analytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, params);
                break;
            case GAME_LOGIN_ROLE:
                analytics.logEvent(FirebaseAnalytics.Event.LOGIN, params);
                break;
            case GAME_LOGOUT_ROLE:
                break;

        }
    }

    @Override
    public void onExtraEvent(Context context, String eventName, String value) {
        // eventName serves as both the event name and the single parameter key. Nothing is sent
        // before SDK_INIT.
        Bundle params = new Bundle();
        params.putString(eventName, value);
        if (analytics != null) {
            analytics.logEvent(eventName, params);
        }
    }
}
