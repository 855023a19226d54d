package com.cybenia.modules.adrevenue.adapter;

/**
 * The SDK's listener for one ad placement: the game's events plus click, video end and revenue,
 * each with the ad's details.
 */
public interface OnAdRevenueFullInfoListener {
    void onAdLoadFailed(String errCode, String msg);

    void onAdLoadedSuccess();

    void onAdShow(AdInfo adInfo);

    void onAdRevenuePaid(AdInfo adInfo);

    void onAdClick(AdInfo adInfo);

    void onAdVideoEnd(AdInfo adInfo);

    void onAdShowClosed(AdInfo adInfo, boolean reward);

    void onAdShowFailed(String errCode, String msg);
}
