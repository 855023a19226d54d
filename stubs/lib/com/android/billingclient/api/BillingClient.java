// Stand-in for Google Play Billing (not on Maven Central): billing is unavailable and nothing is paid, unless a test's own call queues a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * There is no Play Store here. By default {@link #startConnection} answers BILLING_UNAVAILABLE, the client never
 * connects, and every other call answers SERVICE_DISCONNECTED: nothing is ever paid.
 *
 * <p>Only a test's own call to one of the static {@code test...} hooks changes that: it makes billing available
 * (connections succeed), and can queue the outcome of the next purchase flow for a product
 * ({@link #testQueuePurchase}) or add an owned, not yet consumed purchase ({@link #testAddOwnedPurchase}).
 * Nothing in the SDK's main code calls these hooks. All listeners are called at once, on the calling thread.
 */
public final class BillingClient {

    /** Response codes (the real library's values). */
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    /** Connection states (the real library's values). */
    public static final class ConnectionState {
        public static final int DISCONNECTED = 0;
        public static final int CONNECTING = 1;
        public static final int CONNECTED = 2;
        public static final int CLOSED = 3;

        private ConnectionState() {
        }
    }

    /** Product types (the real library's values). */
    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Pending purchases never occur here; kept for the caller. */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(context, listener);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    // ---- the "store": shared by all clients, as the device's Play Store is ----

    /** An owned purchase that has not been consumed yet. */
    private static final class Owned {
        final String sku;
        final String token;
        final String accountId;
        final String profileId;

        Owned(String sku, String token, String accountId, String profileId) {
            this.sku = sku;
            this.token = token;
            this.accountId = accountId;
            this.profileId = profileId;
        }
    }

    private static final Object STORE = new Object();
    private static boolean available = false;
    private static final List<String> queuedPurchases = new ArrayList<>();
    private static final List<Owned> owned = new ArrayList<>();
    private static final List<String> consumedTokens = new ArrayList<>();
    private static int tokenCounter = 0;
    /** Every client made, so that testReset can drop their connections. */
    private static final List<BillingClient> clients = new ArrayList<>();

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private int connectionState = ConnectionState.DISCONNECTED;

    private BillingClient(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
        this.context = context;
        this.purchasesUpdatedListener = purchasesUpdatedListener;
        synchronized (STORE) {
            clients.add(this);
        }
    }

    public int getConnectionState() {
        return connectionState;
    }

    /** Answers BILLING_UNAVAILABLE (and stays disconnected), unless a test made billing available. */
    public void startConnection(BillingClientStateListener listener) {
        boolean isAvailable;
        synchronized (STORE) {
            isAvailable = available;
        }
        if (isAvailable) {
            connectionState = ConnectionState.CONNECTED;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        } else {
            connectionState = ConnectionState.DISCONNECTED;
            listener.onBillingSetupFinished(result(BillingResponseCode.BILLING_UNAVAILABLE,
                    "Google Play billing is not available on this device"));
        }
    }

    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
    }

    /**
     * Runs the purchase flow. If a test queued a purchase for this product, the flow is paid: the purchase is
     * owned (not yet consumed) and reported OK to the PurchasesUpdatedListener. If the product is owned and
     * not consumed, ITEM_ALREADY_OWNED is reported; otherwise the user is taken to have cancelled.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (connectionState != ConnectionState.CONNECTED) {
            return disconnected();
        }
        String sku = params.skuDetails.sku;
        Purchase paid = null;
        boolean alreadyOwned = false;
        synchronized (STORE) {
            if (queuedPurchases.remove(sku)) {
                Owned o = new Owned(sku, nextToken(), params.obfuscatedAccountId, params.obfuscatedProfileId);
                owned.add(o);
                paid = toPurchase(o);
            } else {
                for (Owned o : owned) {
                    if (o.sku.equals(sku)) {
                        alreadyOwned = true;
                        break;
                    }
                }
            }
        }
        if (paid != null) {
            purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""),
                    Collections.singletonList(paid));
        } else if (alreadyOwned) {
            purchasesUpdatedListener.onPurchasesUpdated(
                    result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned."), null);
        } else {
            purchasesUpdatedListener.onPurchasesUpdated(
                    result(BillingResponseCode.USER_CANCELED, "User canceled the purchase"), null);
        }
        return result(BillingResponseCode.OK, "");
    }

    /** Consumes an owned purchase (OK), or answers ITEM_NOT_OWNED. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        if (connectionState != ConnectionState.CONNECTED) {
            listener.onConsumeResponse(disconnected(), params.purchaseToken);
            return;
        }
        boolean found = false;
        synchronized (STORE) {
            for (Iterator<Owned> it = owned.iterator(); it.hasNext(); ) {
                if (it.next().token.equals(params.purchaseToken)) {
                    it.remove();
                    consumedTokens.add(params.purchaseToken);
                    found = true;
                    break;
                }
            }
        }
        listener.onConsumeResponse(found ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user."), params.purchaseToken);
    }

    /** The owned, unconsumed in-app purchases (none unless a test added or queued one). */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        if (connectionState != ConnectionState.CONNECTED) {
            listener.onQueryPurchasesResponse(disconnected(), new ArrayList<Purchase>());
            return;
        }
        List<Purchase> purchases = new ArrayList<>();
        if (SkuType.INAPP.equals(skuType)) {
            synchronized (STORE) {
                for (Owned o : owned) {
                    purchases.add(toPurchase(o));
                }
            }
        }
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchases);
    }

    /** There is no product catalogue here: once connected, every asked-for product has details. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (connectionState != ConnectionState.CONNECTED) {
            listener.onSkuDetailsResponse(disconnected(), new ArrayList<SkuDetails>());
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, params.skuType));
        }
        listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details);
    }

    private Purchase toPurchase(Owned o) {
        return new Purchase(o.sku, o.token, context.getPackageName(), Purchase.PurchaseState.PURCHASED,
                new AccountIdentifiers(o.accountId, o.profileId));
    }

    private static String nextToken() {
        tokenCounter++;
        return "stand-in-purchase-token-" + tokenCounter;
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected");
    }

    // ---- TEST-ONLY hooks: nothing in the SDK's main code may call these ----

    /** TEST-ONLY: makes billing available (connections succeed) or not, without queuing anything. */
    public static void testSetBillingAvailable(boolean isAvailable) {
        synchronized (STORE) {
            available = isAvailable;
        }
    }

    /**
     * TEST-ONLY: makes billing available and queues a payment: the next purchase flow for {@code productId}
     * is paid (with a generated purchase token and the flow's obfuscated ids).
     */
    public static void testQueuePurchase(String productId) {
        synchronized (STORE) {
            available = true;
            queuedPurchases.add(productId);
        }
    }

    /**
     * TEST-ONLY: makes billing available and adds an owned, not yet consumed purchase (as one left over from an
     * earlier session), which queryPurchasesAsync then reports.
     */
    public static void testAddOwnedPurchase(String productId, String purchaseToken, String obfuscatedProfileId) {
        synchronized (STORE) {
            available = true;
            owned.add(new Owned(productId, purchaseToken, null, obfuscatedProfileId));
        }
    }

    /** TEST-ONLY: the purchase tokens consumed so far, oldest first. */
    public static List<String> testConsumedTokens() {
        synchronized (STORE) {
            return Collections.unmodifiableList(new ArrayList<>(consumedTokens));
        }
    }

    /** TEST-ONLY: back to "billing unavailable, nothing queued, owned or consumed"; every client is disconnected. */
    public static void testReset() {
        synchronized (STORE) {
            for (BillingClient client : clients) {
                client.connectionState = ConnectionState.DISCONNECTED;
            }
            clients.clear();
            available = false;
            queuedPurchases.clear();
            owned.clear();
            consumedTokens.clear();
            tokenCounter = 0;
        }
    }
}
