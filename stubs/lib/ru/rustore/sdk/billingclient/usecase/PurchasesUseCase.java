// Stand-in for the RuStore billing SDK (not on Maven Central): nothing can be bought or confirmed; the purchase list is empty.
package ru.rustore.sdk.billingclient.usecase;

import java.util.ArrayList;
import java.util.List;

import ru.rustore.sdk.billingclient.model.purchase.PaymentResult;
import ru.rustore.sdk.billingclient.model.purchase.Purchase;
import ru.rustore.sdk.core.exception.RuStoreException;
import ru.rustore.sdk.core.tasks.Task;

public final class PurchasesUseCase {
    public PurchasesUseCase() {
    }

    private static RuStoreException notInstalled() {
        return new RuStoreException("RuStore is not installed on this device");
    }

    /** Fails: there is no RuStore to pay in. */
    public Task<PaymentResult> purchaseProduct(String productId) {
        return Task.failed(notInstalled());
    }

    /** Succeeds with no purchases. */
    public Task<List<Purchase>> getPurchases() {
        return Task.succeeded(new ArrayList<Purchase>());
    }

    /** Fails: there is no such purchase. */
    public Task<Void> confirmPurchase(String purchaseId) {
        return Task.failed(notInstalled());
    }

    /** Fails: there is no such purchase. */
    public Task<Void> deletePurchase(String purchaseId) {
        return Task.failed(notInstalled());
    }
}
