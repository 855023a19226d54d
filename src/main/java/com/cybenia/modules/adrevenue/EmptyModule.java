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

    private final String code;
    private final String msg;

    public EmptyModule() {
        this(NO_AD_CODE, NO_AD_MSG);
    }

    /**
     * For an ad SDK that is there but has no ad to give: its placements fail with its own code and
     * message.
     */
    protected EmptyModule(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public AdRevenueView createRewardAd(Activity activity, OnAdRevenueFullInfoListener listener) {
        return new EmptyView(listener, code, msg);
    }

    @Override
    public AdRevenueView createInterstitialAd(Activity activity, OnAdRevenueFullInfoListener listener) {
        return new EmptyView(listener, code, msg);
    }

    @Override
    public AdRevenueView createSplashAd(Activity activity, OnAdRevenueFullInfoListener listener) {
        return new EmptyView(listener, code, msg);
    }

    private static class EmptyView implements AdRevenueView {
        private final OnAdRevenueFullInfoListener listener;
        private final String code;
        private final String msg;

        EmptyView(OnAdRevenueFullInfoListener listener, String code, String msg) {
            this.listener = listener;
            this.code = code;
            this.msg = msg;
        }

        @Override
        public void load(Activity activity) {
            listener.onAdLoadFailed(code, msg);
        }

        @Override
        public void show(String scene) {
            listener.onAdShowFailed(code, msg);
        }

        @Override
        public void show(String scene, ViewGroup viewGroup) {
            listener.onAdShowFailed(code, msg);
        }

        @Override
        public boolean isReady() {
            return false;
        }
    }
}
