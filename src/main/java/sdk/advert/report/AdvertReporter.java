/*
 * Single entry point for advert reporting that forwards every call to one AdvertDispatcher. The
 * dispatcher is built with the lazily created singleton, so the report switch is read only once.
 */
package sdk.advert.report;

import android.content.Context;

import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.sdk.GameSdkImpl;

public class AdvertReporter {
    private static AdvertReporter instance;
    private AdvertDispatcher dispatcher;

    public static AdvertReporter getInstance() {
        if (instance == null) {
            instance = new AdvertReporter();
        }
        return instance;
    }

    private AdvertReporter() {
        dispatcher = new AdvertDispatcher();
    }

    public void report(Context context, AdvertStatusEnum advertStatus, Object adData) {
        dispatcher.dispatchAdvert(context, advertStatus, adData);
    }

    /**
     * Uses the SDK's application context from GameSdkImpl for callers that have no Context.
     */
    public void report(AdvertStatusEnum advertStatus, Object adData) {
        dispatcher.dispatchAdvert(GameSdkImpl.getInstance().mApplicationContext, advertStatus, adData);
    }

    public void reportExtra(Context context, String eventName, String eventValue) {
        dispatcher.dispatchEvent(context, eventName, eventValue);
    }
}
