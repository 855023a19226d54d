package com.cybenia.common.distribute;

/**
 * Passed along with a payment notice; nothing is called on it.
 */
public interface IPayNotifyBack {
}
