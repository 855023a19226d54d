// Stand-in for Google Play Billing (not on Maven Central): receives product details (only when a test made billing available).
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
