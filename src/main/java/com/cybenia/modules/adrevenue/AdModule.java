/*
 * Keeps named ad revenue adapters in registration order, initialises each one on init, and
 * forwards reward, interstitial and splash creation to the first. Registering under an existing
 * name replaces that adapter but keeps its original position. After destroy clears the map,
 * creation falls back to an EmptyModule whose views fail every load and show.
 */
package com.cybenia.modules.adrevenue;

import android.app.Activity;
import android.content.Context;

import com.cybenia.base.IModule;
import com.cybenia.modules.adrevenue.adapter.AdRevenueView;
import com.cybenia.modules.adrevenue.adapter.IAdRevenueAdapter;
import com.cybenia.modules.adrevenue.adapter.OnAdRevenueFullInfoListener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ad revenue module. Placements come from the first registered adapter, or from an EmptyModule
 * when none is registered.
 */
public class AdModule implements IModule {

    private final Map<String, IAdRevenueAdapter> adapters = new LinkedHashMap<>();

    public void registerAdapter(String name, IAdRevenueAdapter adapter) {
        adapters.put(name, adapter);
    }

    @Override
    public void init(Context context) {
        // Only adapters registered before this call are initialised; later registrations are not.
        for (IAdRevenueAdapter adapter : adapters.values()) {
            adapter.init(context);
        }
    }

    @Override
    public void destroy() {
        adapters.clear();
    }

    public AdRevenueView createRewardAd(Activity activity, OnAdRevenueFullInfoListener listener) {
        return adapter().createRewardAd(activity, listener);
    }

    public AdRevenueView createInterstitialAd(Activity activity, OnAdRevenueFullInfoListener listener) {
        return adapter().createInterstitialAd(activity, listener);
    }

    public AdRevenueView createSplashAd(Activity activity, OnAdRevenueFullInfoListener listener) {
        return adapter().createSplashAd(activity, listener);
    }

    private IAdRevenueAdapter adapter() {
        for (IAdRevenueAdapter adapter : adapters.values()) {
            // Returns on the first iteration, so no adapter after the earliest one is ever used.
            // When the map is empty, each call builds a new EmptyModule.
            return adapter;
        }
        return new EmptyModule();
    }
}
