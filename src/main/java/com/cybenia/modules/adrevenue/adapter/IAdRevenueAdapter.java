package com.cybenia.modules.adrevenue.adapter;

import android.app.Activity;
import android.content.Context;

/**
 * An ad SDK behind AdModule; it builds the reward, interstitial and splash placements.
 */
public interface IAdRevenueAdapter {
    void init(Context context);

    AdRevenueView createRewardAd(Activity activity, OnAdRevenueFullInfoListener listener);

    AdRevenueView createInterstitialAd(Activity activity, OnAdRevenueFullInfoListener listener);

    AdRevenueView createSplashAd(Activity activity, OnAdRevenueFullInfoListener listener);
}
