// Stand-in for the RuStore billing SDK (not on Maven Central): the states of a purchase the caller tests for.
package ru.rustore.sdk.billingclient.model.purchase;

public enum PurchaseState {
    CREATED,
    INVOICE_CREATED,
    PAID
}
