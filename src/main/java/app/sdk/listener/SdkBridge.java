/*
 * Contract each channel integration implements: a support check for the activity, initialization,
 * login reporting through an SdkCallback, payment, exit, the floating button, event tracking and a
 * debug switch.
 */
package app.sdk.listener;

import android.app.Activity;
import android.content.Context;

import com.cybenia.sdk.model.OrderInfo;

public interface SdkBridge {
    String getChannelName();

    boolean isSupported(Activity activity);
    void init(Activity activity);
    void login(Activity activity, SdkCallback callback);
    void pay(Activity activity, OrderInfo orderInfo);
    void exit(Activity activity);
    void showFloatButton(Activity activity);
    void trackEvent(Context context, String eventName, String eventData, boolean isReyun);
    void setDebug(boolean isDebug);
}
