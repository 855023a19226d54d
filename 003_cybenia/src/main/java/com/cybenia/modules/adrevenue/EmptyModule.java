package com.cybenia.modules.adrevenue;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.cybenia.modules.adrevenue.adapter.AdRevenueView;
import com.cybenia.modules.adrevenue.adapter.IAdRevenueAdapter;
import com.cybenia.modules.adrevenue.adapter.OnAdRevenueFullInfoListener;

/**
 * The adapter used when no ad SDK is present: its placements are never ready, every load reports
 * onAdLoadFailed and every show reports onAdShowFailed.
 */
public class EmptyModule implements IAdRevenueAdapter {

    static final String NO_AD_CODE = "-1";
    static final String NO_AD_MSG = "no ad sdk";

    @Override
    public void init(Context context) {
    }

    @Override
    public AdRevenueView createRewardAd(Activity activity, OnAdRevenueFullInfoListener listener) {
        return new EmptyView(listener);
    }

    @Override
    public AdRevenueView createInterstitialAd(Activity activity, OnAdRevenueFullInfoListener listener) {
        return new EmptyView(listener);
    }

    @Override
    public AdRevenueView createSplashAd(Activity activity, OnAdRevenueFullInfoListener listener) {
        return new EmptyView(listener);
    }

    private static class EmptyView implements AdRevenueView {
        private final OnAdRevenueFullInfoListener listener;

        EmptyView(OnAdRevenueFullInfoListener listener) {
            this.listener = listener;
        }

        @Override
        public void load(Activity activity) {
            listener.onAdLoadFailed(NO_AD_CODE, NO_AD_MSG);
        }

        @Override
        public void show(String scene) {
            listener.onAdShowFailed(NO_AD_CODE, NO_AD_MSG);
        }

        @Override
        public void show(String scene, ViewGroup viewGroup) {
            listener.onAdShowFailed(NO_AD_CODE, NO_AD_MSG);
        }

        @Override
        public boolean isReady() {
            return false;
        }
    }
}
