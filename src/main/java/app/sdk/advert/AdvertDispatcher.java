/*
 * Sends advertising status changes and extra analytics events to every registered listener. The
 * constructor reads the ADVERT_REPORT_SWITCH config once. Only the exact value "true" registers
 * the Firebase and AppsFlyer trackers. Otherwise the list starts empty, and both dispatch methods
 * do nothing until addListener is called.
 */
package app.sdk.advert;

import android.content.Context;

import app.analytics.tracker.AppsFlyerTracker;
import app.analytics.tracker.FirebaseTracker;

import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.sdk.GameSdkImpl;

import java.util.ArrayList;
import java.util.List;
import com.cybenia.common.util.futils.FLogger;
import app.sdk.util.ConfigReader;

public class AdvertDispatcher {

    private List<AdvertListener> listeners = new ArrayList<>();

    public AdvertDispatcher() {
        String switchStatus = ConfigReader.readConfig(GameSdkImpl.getInstance().mApplicationContext, "ADVERT_REPORT_SWITCH", "false");
        if (switchStatus.equals("true")) {
            this.addListener(FirebaseTracker.getInstance());
            this.addListener(AppsFlyerTracker.getInstance());
        }
   }

    public void addListener(AdvertListener listener) {
        if (listener != null) {
            // Duplicates are not filtered, so a listener added twice is called twice per dispatch.
            listeners.add(listener);
        }
    }

    public void dispatchStatus(Context context, AdvertStatusEnum status, Object params) {
        if (!listeners.isEmpty()) {
            // Listeners are called in registration order, on the caller's thread.
            for(AdvertListener listener : listeners) {
                listener.onAdvertStatus(context, status, params);
            }
        }
    }

    /**
     * 触发特殊事件上报
     * @param context
     * @param eventName
     * @param value
     */
    public void dispatchEvent(Context context, String eventName, String value) {
        // The event is logged even when no listener is registered.
        FLogger.d(("额外上报事件：" + eventName));
        if (!listeners.isEmpty()) {
            for(AdvertListener listener : listeners) {
                listener.onExtraEvent(context, eventName, value);
            }
        }
    }
}
