// Stand-in for the RuStore billing SDK (not on Maven Central): purchases are Unavailable (RuStore is not installed).
package ru.rustore.sdk.billingclient.utils.pub;

import android.content.Context;

import ru.rustore.sdk.billingclient.RuStoreBillingClient;
import ru.rustore.sdk.core.exception.RuStoreException;
import ru.rustore.sdk.core.feature.model.FeatureAvailabilityResult;
import ru.rustore.sdk.core.tasks.Task;

/** The Kotlin extension functions, as Java sees them. */
public final class RuStoreBillingClientExtKt {
    private RuStoreBillingClientExtKt() {
    }

    /** Succeeds with {@link FeatureAvailabilityResult.Unavailable}: RuStore is not installed here. */
    public static Task<FeatureAvailabilityResult> checkPurchasesAvailability(
            RuStoreBillingClient.Companion companion, Context context) {
        return Task.succeeded(new FeatureAvailabilityResult.Unavailable(
                new RuStoreException("RuStore is not installed on this device")));
    }
}
