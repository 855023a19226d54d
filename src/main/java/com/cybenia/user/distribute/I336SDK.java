/*
 * Third-party SDK contract that adds payment with a follow-up callback, review and store redirect
 * to the shared login and lifecycle calls.
 */
package com.cybenia.user.distribute;

import android.app.Activity;

public interface I336SDK extends IThird, IThirdUser {
    void payWithCallBack(Activity activity, String payType, IResultInfoWithCallback objCallBack);

    void review(boolean data, Activity activity);

    void transferToAppStore(final Activity activity);
}
