// Stand-in for Google Play Billing (not on Maven Central): told the outcome of a purchase flow (paid only when a test queued the purchase).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    /** {@code purchases} is null when there is nothing to report (e.g. the user cancelled). */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
