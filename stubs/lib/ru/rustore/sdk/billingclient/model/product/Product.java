// Stand-in for the RuStore billing SDK (not on Maven Central): a store product (never produced here, the product query fails).
package ru.rustore.sdk.billingclient.model.product;

public final class Product {
    private Product() {
    }
}
