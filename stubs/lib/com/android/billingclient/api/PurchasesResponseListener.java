// Stand-in for Google Play Billing (not on Maven Central): receives the owned, unconsumed purchases (none, unless a test added one).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
