// Stand-in for the RuStore billing SDK (not on Maven Central): a RuStore purchase (never produced here, the purchase list is empty).
package ru.rustore.sdk.billingclient.model.purchase;

public final class Purchase {
    private final String purchaseId;
    private final PurchaseState purchaseState;
    private final String subscriptionToken;

    public Purchase(String purchaseId, PurchaseState purchaseState, String subscriptionToken) {
        this.purchaseId = purchaseId;
        this.purchaseState = purchaseState;
        this.subscriptionToken = subscriptionToken;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public PurchaseState getPurchaseState() {
        return purchaseState;
    }

    public String getSubscriptionToken() {
        return subscriptionToken;
    }

    @Override
    public String toString() {
        return "Purchase(purchaseId=" + purchaseId + ", purchaseState=" + purchaseState + ")";
    }
}
