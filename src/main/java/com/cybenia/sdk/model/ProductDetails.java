package com.cybenia.sdk.model;

/**
 * One store product, as listed to ProductDetailsCallback.success: the store's product id and type,
 * from the details billing returns for the server's channel product ids.
 */
public class ProductDetails {
    private final String productId;
    private final String type;

    public ProductDetails(String productId, String type) {
        this.productId = productId;
        this.type = type;
    }

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }
}
