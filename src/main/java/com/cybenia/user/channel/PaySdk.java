/*
 * Payment contract that also covers login, and adds listener-based payment, a review prompt and an
 * app-store jump.
 */
package com.cybenia.user.channel;

import android.app.Activity;

public interface PaySdk extends PayChannel, LoginHandler {

    void payWithListener(Activity activity, String value, PayListener listener);

    void review(boolean isGooglePlayReview, Activity activity);

    void transferToAppStore(Activity activity);
}
