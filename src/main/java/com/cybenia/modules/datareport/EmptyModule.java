package com.cybenia.modules.datareport;

import android.content.Context;

import app.sdk.advert.AdvertListener;

import com.cybenia.common.module.advert.conts.AdvertStatusEnum;

/**
 * The report adapter used when a channel is switched off: it reports nothing.
 */
public class EmptyModule implements AdvertListener {

    @Override
    public void onAdvertStatus(Context context, AdvertStatusEnum status, Object data) {
    }

    @Override
    public void onExtraEvent(Context context, String eventName, String value) {
    }
}
