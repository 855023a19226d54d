// Stand-in for Google Play Billing (not on Maven Central): told when a connection attempt ends (here: unavailable, unless a test made billing available).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
