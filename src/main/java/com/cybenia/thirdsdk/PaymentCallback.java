/*
 * Receives the outcome of a payment: one success signal, or a failure with a text reason.
 */
package com.cybenia.thirdsdk;

public interface PaymentCallback {
    void onPaySuccess();

    void onPayFailed(String errorCode);
}
