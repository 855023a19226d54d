/*
 * Callback with no payload that reports only success or failure.
 */
package com.cybenia.common.callback;

public abstract interface ExtendCallBack {
  public abstract void onSuccess();

  public abstract void onFailed();
}
