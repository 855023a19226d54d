// Stand-in for the Facebook SDK (not served by the package registry): the result callback of a share dialog.
package com.facebook;

/** Answers one request: success with its result, cancel by the user, or an error. */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
