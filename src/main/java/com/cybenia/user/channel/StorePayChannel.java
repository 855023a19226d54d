/*
 * Adds to a payment channel with login an init that takes extra data, an in-app review request and
 * a hand-off to the app store.
 */
package com.cybenia.user.channel;

import android.app.Activity;

public interface StorePayChannel extends PayChannel, LoginHandler {

    void init(Activity activity, String cpDataInfo);

    void review(boolean isGooglePlayReview,Activity activity);

    void transferToAppStore(Activity activity);
}
