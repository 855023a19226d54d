// Stand-in for Google Play Billing (not on Maven Central): a purchase (only ever made because a test's own call queued or added it).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {

    /** Purchase states (the real library's values). */
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    private final String sku;
    private final String purchaseToken;
    private final String packageName;
    private final int purchaseState;
    private final AccountIdentifiers accountIdentifiers;

    /**
     * Unlike the real library, whose public constructor parses a purchase's JSON and signature,
     * this stub takes each field directly.
     */
    Purchase(String sku, String purchaseToken, String packageName, int purchaseState,
            AccountIdentifiers accountIdentifiers) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.packageName = packageName;
        this.purchaseState = purchaseState;
        this.accountIdentifiers = accountIdentifiers;
    }

    public List<String> getSkus() {
        return Collections.singletonList(sku);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPackageName() {
        return packageName;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    @Override
    public String toString() {
        return "Purchase{sku=" + sku + ", token=" + purchaseToken + ", package=" + packageName
                + ", state=" + purchaseState + ", profileId=" + accountIdentifiers.getObfuscatedProfileId() + "}";
    }
}
