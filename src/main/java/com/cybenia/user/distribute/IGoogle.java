/*
 * Google SDK contract that adds client-id initialization, review, store redirect and parameterless
 * lifecycle calls to IThird and IThirdUser.
 */
package com.cybenia.user.distribute;

import android.app.Activity;

public interface IGoogle extends IThird, IThirdUser {
    void init(Activity act, String clientId);

    void review(boolean data, Activity activity);

    void onResume();

    void onDestroy();

    void transferToAppStore(final Activity activity);
}
