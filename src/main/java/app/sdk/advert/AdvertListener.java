package app.sdk.advert;

import android.content.Context;

import com.cybenia.common.module.advert.conts.AdvertStatusEnum;

/**
 * Implemented by analytics trackers; AdvertDispatcher calls each registered one in turn.
 */
public interface AdvertListener {

    /**
     * 事件状态变化后的回调
     * @param context
     * @param status
     * @param data
     */
    void onAdvertStatus(Context context, AdvertStatusEnum status, Object data);

    /**
     * 特殊上报
     * @param context
     * @param eventName
     * @param value
     */
    void onExtraEvent(Context context, String eventName, String value);
}
