/*
 * Callback that passes a string on both success and failure.
 */
package com.cybenia.common.callback;

public abstract interface ResultCallBack {
  public abstract void onSuccess(String paramString);

  public abstract void onFailed(String paramString);
}
