package com.cybenia.common.module.advert;

import android.content.Context;

import com.cybenia.modules.datareport.adapter.AdvertStatusEnum;

/**
 * Ad SDK observers register here and receive status reports and tracked events.
 */
public interface AdvertSdkObserverable {
    void registerAdvert(AdvertSdkObserver adObserver);

    void removeAdvert(AdvertSdkObserver adObserver);

    void notifyAdvertReport(Context context, AdvertStatusEnum type, Object data);

    /*
     * 统计回传
     * @param  name:上报渠道名称
     *         value:额外参数
     * */
    void trackEvent(Context context, String name, String value);
}
