// Stand-in for the Xiaomi GetApps referrer library, which AppsFlyer names but no registry serves: only the listener type, so that AppsFlyer's classes load; its client class is absent, so AppsFlyer skips that referrer.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
