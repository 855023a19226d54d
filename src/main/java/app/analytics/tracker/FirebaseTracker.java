/*
 * Forwards a few status events to Firebase Analytics as its standard events. SDK_INIT creates the
 * FirebaseAnalytics handle kept in analytics; the other logging cases use that handle directly, so
 * SDK_INIT has to arrive before them, while onExtraEvent simply skips logging until it exists.
 */
package app.analytics.tracker;

import android.content.Context;
import android.os.Bundle;

import app.sdk.advert.AdvertListener;

import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.Executors;
import com.cybenia.common.util.futils.FLogger;

public class FirebaseTracker implements AdvertListener {
    private static FirebaseTracker instance = null;
    private String logTag = "FireBase";

    /**
     * Null until onAdvertStatus receives SDK_INIT.
     */
    private FirebaseAnalytics analytics;

    private FirebaseTracker() {
        Executors.newCachedThreadPool();
    }

    public static FirebaseTracker getInstance() {
        if (instance == null) {
            instance = new FirebaseTracker();
        }

        return instance;
    }

    /**
     * Statuses not listed are ignored; no filtering or once-only limit applies here, so repeated
     * statuses are logged each time.
     */
    @Override
    public void onAdvertStatus(Context context, AdvertStatusEnum status, Object object) {
        Bundle bundle = new Bundle();
        switch (status) {
            case GAME_CREATE_ROLE:
                analytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
                break;
            case GAME_LOGIN_ROLE:
                analytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
                break;
            case SDK_INIT:
                analytics = FirebaseAnalytics.getInstance(context);
                FLogger.d(logTag + "设置SDk初始化");
                break;
            case GAME_UPDATE_LEVEL:
                analytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);
                break;
            // object must be non-null; its text is sent as the price string, with the currency
            // fixed to USD.
            case SDK_PAY_FINISH:
                bundle.putString(FirebaseAnalytics.Param.PRICE, object.toString());
                bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD"); // 3-letter currency code
                analytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
                FLogger.d(logTag + " 上报充值:" + object.toString());
        }
    }

    /**
     * key is used both as the event name and as the single parameter key, and the event is dropped
     * silently while analytics is null.
     */
    @Override
    public void onExtraEvent(Context context, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        if (analytics != null)
            analytics.logEvent(key, bundle);
    }
}
