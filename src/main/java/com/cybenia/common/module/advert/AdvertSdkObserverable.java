/*
 * Observer contract for advert events: listeners register and unregister, notifyAdvertReport
 * pushes a status and payload to them, and trackEvent sends a named statistic.
 */
package com.cybenia.common.module.advert;

import android.content.Context;

import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import app.sdk.advert.AdvertListener;

public interface AdvertSdkObserverable {
    void registerAdvert(AdvertListener adObserver);

    void removeAdvert(AdvertListener adObserver);

    void notifyAdvertReport(Context context, AdvertStatusEnum type, Object data);

    /*
     * 统计回传
     * @param  name:上报渠道名称
     *         value:额外参数
     * */
    void trackEvent(Context context, String name, String value);
}
