/*
 * Application subclass that passes the base context and the Application to AldGameManger at
 * start-up. It also creates one RuStore billing client and keeps it in a static field for other
 * code.
 */
package com.cybenia.sdk;

import ru.rustore.sdk.billingclient.RuStoreBillingClient;
import ru.rustore.sdk.billingclient.RuStoreBillingClientFactory;

import tw.com.beltetia.sdk.libs.PSDKApplication;

/**
 * 如果游戏已经存在Application，可以不用该Application
 * 但是需要在Application的onCreate中增加以下调用
 * AldGameManger.getInstance().applicationOnCreate(this);
 */

public class AldSPApplication extends PSDKApplication {
    public static RuStoreBillingClient billingClient;

    @Override
    public void onCreate() {
        super.onCreate();
        AldGameManger.getInstance().applicationOnCreate(this);

        // Created right after applicationOnCreate, once per process start.
        billingClient = RuStoreBillingClientFactory.INSTANCE.create(this, "RUSTORE_CONSOLE_APP_ID", "rustore", null, null, false);
    }

    @Override
    protected void attachBaseContext(android.content.Context base) {
        super.attachBaseContext(base);
        AldGameManger.getInstance().applicationAttachBaseContext(base);
    }
}
