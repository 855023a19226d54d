package com.cybenia.modules.adrevenue.adapter;

/**
 * The game's listener for one ad placement.
 */
public interface OnAdRevenueListener {
    void onAdLoadFailed(String errCode, String msg);

    void onAdLoadedSuccess();

    void onAdShow();

    void onAdShowClosed(boolean reward);

    void onAdShowFailed(String errCode, String msg);
}
