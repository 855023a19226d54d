package com.cybenia.sdk.model;

/**
 * One store product, as listed to ProductDetailsCallback.success. No part fills it.
 */
public class ProductDetails {
}
