/*
 * Gives the rest of the SDK one shared AdvertDispatcher, created with the manager on the first
 * getInstance call, so the report-switch config is read only then. Callers either pass a context
 * or let the two-argument notifyStatus use the application context held by GameSdkImpl.
 */
package app.sdk.advert;

import android.content.Context;

import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.sdk.GameSdkImpl;

public class AdvertManager {

    private static AdvertManager instance;
    private AdvertDispatcher dispatcher;

    private AdvertManager() {
        dispatcher = new AdvertDispatcher();
    }

    public static AdvertManager getInstance() {
        if (instance == null) {
            instance = new AdvertManager();
        }
        return instance;
    }

    /**
     * 触发通知
     * @param status
     */
    public void notifyStatus(Context context, AdvertStatusEnum status, Object params) {
        dispatcher.dispatchStatus(context, status, params);
    }

    /**
     * 使用应用上下文触发通知
     * @param status
     */
    public void notifyStatus(AdvertStatusEnum status, Object params) {
        // GameSdkImpl must already hold its application context when this runs, since listeners
        // receive whatever value it has.
        dispatcher.dispatchStatus(GameSdkImpl.getInstance().mApplicationContext, status, params);
    }

    /**
     * 特殊事件上报
     */
    public void trackExtraEvent(Context context, String event, String value) {
        dispatcher.dispatchEvent(context, event, value);
    }


}
