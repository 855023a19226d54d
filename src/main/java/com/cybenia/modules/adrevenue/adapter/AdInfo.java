package com.cybenia.modules.adrevenue.adapter;

/**
 * Details of a shown ad, as an ad adapter reports them.
 */
public interface AdInfo {
    String getNetworkName();

    String getScenarioId();

    double getPublisherRevenue();

    String getCurrency();

    String getAdSourceAdType();
}
