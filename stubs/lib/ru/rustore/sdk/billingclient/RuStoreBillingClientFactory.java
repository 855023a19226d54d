// Stand-in for the RuStore billing SDK (not on Maven Central): makes a billing client whose purchases are unavailable.
package ru.rustore.sdk.billingclient;

import android.content.Context;

import ru.rustore.sdk.billingclient.provider.BillingClientThemeProvider;

public final class RuStoreBillingClientFactory {

    /** The Kotlin object instance, as Java sees it. */
    public static final RuStoreBillingClientFactory INSTANCE = new RuStoreBillingClientFactory();

    private RuStoreBillingClientFactory() {
    }

    /**
     * @param externalPaymentLoggerFactory the real SDK's payment-logger factory; unused here (callers pass null)
     */
    public RuStoreBillingClient create(Context context, String consoleApplicationId, String deeplinkScheme,
            BillingClientThemeProvider themeProvider, Object externalPaymentLoggerFactory, boolean debugLogs) {
        return new RuStoreBillingClient();
    }
}
