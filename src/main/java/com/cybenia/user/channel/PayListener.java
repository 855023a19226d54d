package com.cybenia.user.channel;

/**
 * Handed to PaySdk.payWithListener; it declares nothing.
 */
public interface PayListener {
}
