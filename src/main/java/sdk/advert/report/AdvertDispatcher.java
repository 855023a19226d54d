/*
 * Fans advert-status and extra events out to a list of listeners, each called in registration
 * order on the caller's thread.
 */
package sdk.advert.report;

import android.content.Context;

import app.analytics.report.AppsFlyerReporter;
import app.analytics.report.FirebaseReporter;
import app.sdk.advert.AdvertListener;
import app.sdk.util.ConfigReader;

import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.GameSdkImpl;

import java.util.ArrayList;
import java.util.List;

public class AdvertDispatcher {
    private List<AdvertListener> listeners = new ArrayList<>();

    /**
     * The switch defaults to "true". Any other stored value leaves the list empty, so dispatches
     * do nothing until listeners are added.
     */
    public AdvertDispatcher() {
        String advertSwitch = ConfigReader.readConfig(GameSdkImpl.getInstance().mApplicationContext,
                "ADVERT_REPORT_SWITCH", "true");
        if (advertSwitch.equals("true")){
            addListener(FirebaseReporter.getInstance());
            addListener(AppsFlyerReporter.getInstance());
        }
    }

    /**
     * Nulls are skipped, but the same listener can be added twice and would then be notified
     * twice.
     */
    public void addListener(AdvertListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void dispatchAdvert(Context context, AdvertStatusEnum advertStatus, Object adData) {
        if (!listeners.isEmpty()) {
            for (AdvertListener listener : listeners) {
                listener.onAdvertStatus(context, advertStatus, adData);
            }
        }
    }

    public void dispatchEvent(Context context, String eventName, String eventValue) {
        // The event name is logged even when no listener is registered.
        FLogger.d("额外上报事件："+eventName);
        if (!listeners.isEmpty()) {
            for (AdvertListener listener : listeners) {
                listener.onExtraEvent(context, eventName, eventValue);
            }
        }
    }
}
