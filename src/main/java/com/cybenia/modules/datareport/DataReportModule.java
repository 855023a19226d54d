package com.cybenia.modules.datareport;

import android.content.Context;

import app.sdk.advert.AdvertListener;

import com.cybenia.base.IModule;
import com.cybenia.common.module.advert.AdvertSdkObserverable;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.sdk.GameSdkImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Data report module: sends each status and event to every registered adapter, in the order
 * they were registered.
 */
public class DataReportModule implements IModule, AdvertSdkObserverable {

    /**
     * Shared-preference int key counting SDK shutdowns; AppsFlyer reports the first-open group
     * only while it reads 0.
     */
    public String firstOpenCountKey = "ald_sdk_first_open";

    private final Map<String, AdvertListener> adapters = new LinkedHashMap<>();
    private final List<AdvertListener> observers = new ArrayList<>();

    /**
     * A second adapter under the same name replaces the first.
     */
    public void registerAdapter(String name, AdvertListener adapter) {
        removeAdvert(adapters.get(name));
        adapters.put(name, adapter);
        registerAdvert(adapter);
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void destroy() {
        adapters.clear();
        observers.clear();
    }

    @Override
    public void registerAdvert(AdvertListener adObserver) {
        if (adObserver != null && !observers.contains(adObserver)) {
            observers.add(adObserver);
        }
    }

    @Override
    public void removeAdvert(AdvertListener adObserver) {
        observers.remove(adObserver);
    }

    @Override
    public void notifyAdvertReport(Context context, AdvertStatusEnum type, Object data) {
        for (AdvertListener observer : new ArrayList<>(observers)) {
            observer.onAdvertStatus(context, type, data);
        }
    }

    /**
     * Uses GameSdkImpl's application context.
     */
    public void notifyAdvertReport(AdvertStatusEnum type, Object data) {
        notifyAdvertReport(GameSdkImpl.getInstance().mApplicationContext, type, data);
    }

    /**
     * A named event with its value, sent with GameSdkImpl's application context.
     */
    public void notifyAdvertReport(String eventId, String value) {
        trackEvent(GameSdkImpl.getInstance().mApplicationContext, eventId, value);
    }

    @Override
    public void trackEvent(Context context, String name, String value) {
        for (AdvertListener observer : new ArrayList<>(observers)) {
            observer.onExtraEvent(context, name, value);
        }
    }
}
