/*
 * Wraps the Google Play BillingClient as one shared instance. startGoogle builds the client,
 * connects it and then queries owned in-app purchases. launchBillingFlow looks up one product's
 * details and opens the purchase sheet, with the session id and the game order id attached. Each
 * purchase that comes back OK or already owned goes through consumeProduct, which notifies the
 * order backend, consumes the token and reports events. When the client is disconnected,
 * reStartConnectionGoogle reconnects and posts a message to a main-looper handler that replays the
 * launch or the query. The static billingClient and the "googleOrder" SharedPreferences are shared
 * state, and launchBillingFlow and onResume do nothing until startGoogle has created the client.
 */
package com.cybenia.thirdsdk;

import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.SessionManager;
import com.cybenia.user.order.OrderManager;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GooglePay {
    /**
     * Static and shared by the single instance; startGoogle replaces it with a new client whenever
     * it is called while not connected.
     */
    private static BillingClient billingClient;
    /**
     * Message codes that reStartConnectionGoogle puts in msg.what so the handler knows which
     * action to replay once setup succeeds.
     */
    private static final int LAUNCH_BILLING_FLOW = 1;
    private static final int QUERY_PURCHASES = 2;
    /**
     * Bound to the main looper, so replayed actions run on the main thread whatever thread
     * delivered the setup callback.
     */
    Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case LAUNCH_BILLING_FLOW:
                    // For LAUNCH_BILLING_FLOW, msg.obj is the list built in
                    // reStartConnectionGoogle, in the order orderId, amount, productId.
                    List<String> list = (List<String>) msg.obj;
                    // Replays through the public method, which checks the connection state again
                    // before querying.
                    launchBillingFlow(list.get(0),list.get(1),list.get(2));
                    break;
                case QUERY_PURCHASES:
                    queryPurchases();
                    break;
            }
        }
    };

    /**
     * JVM class initialization of this holder creates the instance once, on the first getInstance
     * call.
     */
    private static class Instance {
        private static final GooglePay instance = new GooglePay();
    }


    private GooglePay() {
    }

    public static GooglePay getInstance(){
        return Instance.instance;
    }

    /**
     * Looks up details for the single productId, then launches the purchase. A non-OK lookup
     * returns without launching or saving anything.
     */
    private void querySkuPurchaseAndLaunchBillingFlow(final String orderId, final String cpAmount, final String productId) {
        FLogger.d("querySkuPurchaseAndLaunchBillingFlow()");
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        FLogger.d("google pay productId : " + productId);
        querySkuDetails(skuList, new SkuDetailsResponseListener() {

            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                FLogger.d("querySkuPurchase() " + billingResult.getResponseCode());
                FLogger.d("getDebugMessage() " + billingResult.getDebugMessage());
                if (billingResult.getResponseCode() !=  BillingClient.BillingResponseCode.OK) {
                    return;
                }
                for (SkuDetails s : skuDetailsList) {
                    FLogger.d("\u8d2d\u4e70\u65f6\u7684\u5546\u54c1\uff1a" + s.toString());
                }
                BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0))
                        .setObfuscatedAccountId(String.valueOf(SessionManager.getInstance().session.sessionId))
                        .setObfuscatedProfileId(orderId)
                        .build();
                // Saves orderId and productId before the sheet opens, so consumeProduct can fall
                // back to them if the returned purchase lacks either value. apply writes
                // asynchronously.
                Context context = GameSdkImpl.getInstance().mActivity;
                SharedPreferences sp = context.getSharedPreferences(
                    "googleOrder", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("orderId", orderId);
                editor.putString("productId", productId);
                editor.apply();
                // The sheet opens only when both cpAmount and orderId are non-empty. Otherwise the
                // ids are saved but nothing is shown, and cpAmount is not used for anything else.
                if (!TextUtils.isEmpty(cpAmount) && !TextUtils.isEmpty(orderId)){
                    final BillingResult result = billingClient.launchBillingFlow(GameSdkImpl.getInstance().mActivity,params);
                    FLogger.d("\u8c37\u6b4c\u5f39\u7a97\u542f\u52a8\uff1a" + result.getResponseCode() + "  \u900f\u4f20\u8ba2\u5355\uff1a" + orderId);
                }
            }
        });
    }

    /**
     * Joins profile id, first SKU, token and package name with "||" (for example
     * "A1||gem_100||tok||com.x") and uses that as the payload of every event reported here.
     */
    private void consumeProduct(final Purchase purchase) {
        FLogger.d("consumeProduct()");
        Context context = GameSdkImpl.getInstance().mActivity;
        SharedPreferences sharedPreferences = context.getSharedPreferences("googleOrder", Context.MODE_PRIVATE);
        final String obfuscatedProfileId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
        final String sku = purchase.getSkus().get(0);
        final String token = purchase.getPurchaseToken();
        final String androidpay = obfuscatedProfileId+"||"+sku+"||"+token+"||"+purchase.getPackageName();

        try {
            // Reported before the purchase state is checked, so this event fires for pending
            // purchases too. An IOException is only printed.
            ApiClient.getInstance().reportWxEvent("oversea_sdk_google", "pay_ConsumeOwnedPurchases", androidpay, "consume-success",new ApiCallBack() {
                @Override
                public void onFinish(String result) {
                    Log.d("google---result",result);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Fall back to the values saved when the billing flow was launched
        String cpOrderId = obfuscatedProfileId;
        if (TextUtils.isEmpty(cpOrderId)){
            cpOrderId = sharedPreferences.getString("orderId","");
        }
        String productId = sku;
        if (TextUtils.isEmpty(productId)){
            productId = sharedPreferences.getString("productId","");
        }
        String purchaseToken = token;
        if (TextUtils.isEmpty(purchaseToken)){
            purchaseToken = sharedPreferences.getString("purchaseToken","");
        }


        // Only PURCHASED purchases are sent to the backend and consumed. Pending ones fall to the
        // else branch, are only reported, stay unconsumed and are reported again by each later
        // queryPurchases.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // The backend is notified before consumption is requested, and whatever the consume
            // result turns out to be.
            OrderManager.notifyGoogleOrder(cpOrderId,
                    purchase.getPackageName(), productId, purchaseToken);

            // Consumes the token taken from the purchase itself, not the fallback value.
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String outToken) {
                    FLogger.d("\u8c37\u6b4c\u6d88\u8017\u5546\u54c1 \u7ed3\u679c\u56de\u8c03 " + billingResult.getResponseCode() + " msg:" + billingResult.getDebugMessage() + " \u7ebf\u7a0b\uff1a" + Looper.myLooper());

                    try {
                        ApiClient.getInstance().reportWxEvent("oversea_sdk_google", "pay_consumeResponseListener", androidpay+"|| billingResult.getResponseCode():"+billingResult.getResponseCode(), "consume-success",new ApiCallBack() {
                            @Override
                            public void onFinish(String result) {
                                Log.d("google---result",result);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // A non-OK consume is only reported. The purchase stays owned, so the next
                    // queryPurchases passes it through here again.
                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                        FLogger.d("\u8c37\u6b4c\u6d88\u8017\u5546\u54c1\u6210\u529f" + outToken + " purchase.getSkus().toString():" + purchase.getSkus().get(0).toString());
                    }
                }
            };
            // Consuming makes the same in-app product purchasable again.
            billingClient.consumeAsync(consumeParams, listener);
        } else {
            try {
                ApiClient.getInstance().reportWxEvent("oversea_sdk_google", "pay_if_PURCHASED", androidpay, "consume-success",new ApiCallBack() {
                    @Override
                    public void onFinish(String result) {
                        Log.d("google---result",result);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing if already connected. The str values are used only for LAUNCH_BILLING_FLOW and
     * must be passed as orderId, amount, productId in that order.
     */
    private void reStartConnectionGoogle(final int what, final String ... str) {
        FLogger.d("reStartConnectionGoogle() " + what);
        if (billingClient.getConnectionState() != BillingClient.ConnectionState.CONNECTED) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    FLogger.d("google billingClient.startConnection google startConnection\uff1a" + billingResult.getResponseCode() + " "+billingResult.getDebugMessage());

                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                        Message msg = new Message();
                        msg.what = what;
                        if (what == LAUNCH_BILLING_FLOW){
                            List<String> conString = new ArrayList<>();
                            for (String s: str) {
                                conString.add(s);
                            }
                            msg.obj = conString;
                        }
                        // Posting to the handler hands the replayed action to the main thread
                        // instead of running it inside the setup callback.
                        handler.sendMessage(msg);
                    }
                    else {
                        // A failed setup shows a localized tip with the response code and debug
                        // message appended, and nothing is replayed.
                        ToastUtil.showToast(GameSdkImpl.getInstance().mApplicationContext, GameSdkImpl.getInstance().mApplicationContext.getString(
                                ResourceUtil.getResId(GameSdkImpl
                                        .getInstance().mApplicationContext, "string", "ald_check_google_play_tips"))
                                +"\ncode:"+billingResult.getResponseCode()+",msg:"+billingResult.getDebugMessage());
                    }
                }
                @Override
                public void onBillingServiceDisconnected() {
                    FLogger.d("google billingClient.onBillingServiceDisconnected");
                }
            });
        }
    }

    /**
     * Lists the in-app purchases the account still owns and sends each to consumeProduct. This
     * picks up purchases whose consumption failed or was never reached. A non-OK result ends
     * silently.
     */
    private void queryPurchases() {
        FLogger.d("queryPurchases()");
        billingClient.queryPurchasesAsync
                (BillingClient.SkuType.INAPP,
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                                FLogger.d("queryPurchases()-->onQueryPurchasesResponse:Message=" + billingResult.getDebugMessage() + " code=" + billingResult.getResponseCode());
                                if (billingResult.getResponseCode() !=  BillingClient.BillingResponseCode.OK) {
                                    return;
                                }

                                FLogger.d("queryPurchases()-->onQueryPurchasesResponse-->\u8c37\u6b4c\u67e5\u8be2\u5230\u9700\u8981\u8865\u5355\u5355\u53f7\u6570\u91cf:" + String.valueOf(list.size()));
                                for (Purchase purchase : list) {
                                    consumeProduct(purchase);
                                    try {
                                        ApiClient.getInstance().reportWxEvent("oversea_sdk_google", "queryPurchases", purchase.getSkus().get(0), "consume",new ApiCallBack() {
                                            @Override
                                            public void onFinish(String result) {
                                                Log.d("google---result",result);
                                            }
                                        });
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        });
    }

    /**
     * Returns early only when an existing client is connected; otherwise it builds a new client
     * and connects it.
     */
    public void startGoogle(){
        if (billingClient != null && billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED) {
            return;
        }

        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                FLogger.d("billingResult.getResponseCode():" + billingResult.getResponseCode()+" billingResult .getDebugMessage():" + billingResult.getDebugMessage());
                // USER_CANCELED is ignored. OK and ITEM_ALREADY_OWNED send each purchase to
                // consumeProduct and report it. Any other code shows the debug message as a toast.
                switch (billingResult.getResponseCode()) {
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                        break ;
                    case BillingClient.BillingResponseCode.OK:
                        for (Purchase purchase : purchases) {
                            consumeProduct(purchase);
                            try {
                                ApiClient.getInstance().reportWxEvent("oversea_sdk_google", "BillingClient.BillingResponseCode.OK", purchase.getSkus().get(0), "consume",new ApiCallBack() {
                                    @Override
                                    public void onFinish(String result) {
                                        Log.d("google---result",result);
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                        // The purchase list may be null for this code, and then nothing is
                        // consumed.
                        if (purchases == null) {
                            break;
                        }
                        for (Purchase purchase : purchases) {
                            consumeProduct(purchase);

                            try {
                                ApiClient.getInstance().reportWxEvent("oversea_sdk_google", "BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED", purchase.getSkus().get(0), "consume",new ApiCallBack() {
                                    @Override
                                    public void onFinish(String result) {
                                        Log.d("google---result",result);
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    default:
                        ToastUtil.showToast(billingResult.getDebugMessage());
                }
            }
        };
        // The billing library requires enablePendingPurchases before it will build the client.
        billingClient = BillingClient.newBuilder(GameSdkImpl.getInstance().mActivity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        // On successful setup it immediately checks for owned purchases. The disconnect callback
        // is empty, so reconnection happens only when a later call finds the client not connected.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() !=  BillingClient.BillingResponseCode.OK) {
                    return;
                }

                queryPurchases();
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Ignored until startGoogle has created the client. When connected it queries and launches
     * directly; otherwise it reconnects and the handler replays this call.
     */
    public void launchBillingFlow(String orderId, String amount, String productId) {
        if (billingClient == null){
            return;
        }
        if (billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED) {
            querySkuPurchaseAndLaunchBillingFlow(orderId, amount, productId);
        } else {
            reStartConnectionGoogle(LAUNCH_BILLING_FLOW, orderId, amount, productId);
        }
    }

    /**
     * Reconnects by itself if needed. On a failed setup the listener still gets the failing result
     * with an empty list. Only INAPP products are queried.
     */
    public void querySkuDetails(final List<String> skuList, final SkuDetailsResponseListener listener) {
        if (billingClient.getConnectionState() != BillingClient.ConnectionState.CONNECTED) {
            FLogger.d("ald sdk querySkuDetails error:" + billingClient.getConnectionState());
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    FLogger.d("google billingClient.startConnection google startConnection\uff1a" + billingResult.getResponseCode() + " "+billingResult.getDebugMessage());
                    if (billingResult.getResponseCode() !=  BillingClient.BillingResponseCode.OK) {
                        listener.onSkuDetailsResponse(billingResult, new ArrayList<SkuDetails>());
                        return;
                    }
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                    billingClient.querySkuDetailsAsync(params.build(), listener);
                }
                @Override
                public void onBillingServiceDisconnected() {
                    FLogger.d("google billingClient.onBillingServiceDisconnected");
                }
            });
        } else {
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(params.build(), listener);
        }
    }

    /**
     * Skips while CONNECTING so a second startConnection is not started. Otherwise it reconnects
     * and then queries, or queries directly, so purchases finished outside the app are consumed on
     * return.
     */
    public void onResume(){
        if (billingClient == null) {
            return;
        }
        if (billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTING){
            return;
        }
        if (billingClient.getConnectionState() != BillingClient.ConnectionState.CONNECTED) {
            reStartConnectionGoogle(QUERY_PURCHASES);
        }
        else {
            queryPurchases();
        }
    }

    /**
     * Ends the connection, drops pending messages and releases the handler. The static client
     * stays assigned but disconnected, so the next startGoogle builds a fresh one.
     */
    public void onDestroy(){
        if (billingClient != null) {
            billingClient.endConnection();
        }
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
