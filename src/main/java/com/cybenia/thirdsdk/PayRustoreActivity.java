/*
 * Runs one RuStore in-app purchase inside a short-lived Activity and reports the outcome through
 * the payment callback held by Ald331SDK. onCreate reads the product id from the Intent and takes
 * the purchases use case from the shared billing client. Control then passes through async
 * listeners: availability check, server product-id list, RuStore product lookup, purchase, result
 * handling and a scan of the user's purchases. Most failure branches call onPayFailed and then
 * finish the Activity. On success the purchase token and id are stored on Ald331SDK before
 * onPaySuccess fires and the purchase is confirmed.
 */
package com.cybenia.thirdsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.AldSPApplication;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.rustore.sdk.billingclient.RuStoreBillingClient;
import ru.rustore.sdk.billingclient.model.purchase.PaymentResult;
import ru.rustore.sdk.billingclient.model.purchase.Purchase;
import ru.rustore.sdk.billingclient.model.purchase.PurchaseState;
import ru.rustore.sdk.billingclient.provider.BillingClientThemeProvider;
import ru.rustore.sdk.billingclient.usecase.PurchasesUseCase;
import ru.rustore.sdk.billingclient.utils.pub.RuStoreBillingClientExtKt;
import ru.rustore.sdk.core.exception.RuStoreException;
import ru.rustore.sdk.core.feature.model.FeatureAvailabilityResult;

public class PayRustoreActivity extends Activity {
    /**
     * Set in onCreate from the shared billing client and used by the purchase, delete, list and
     * confirm steps, so it must be set before checkPurchasePower starts.
     */
    PurchasesUseCase purchasesUseCase;
    /**
     * Product to buy, read from the launching Intent; it reaches purchaseProduct only after the
     * RuStore product lookup succeeds.
     */
    String channelProductId;

    final String consoleApplicationId = "YOUR_CONSOLE_APPLICATION_ID";
    final String deeplinkScheme = "rustore";
    final BillingClientThemeProvider themeProvider = null;
    final boolean debugFLoggers = true;

    /**
     * Start of the async chain: only an Available result continues to getProductsList, while
     * Unavailable or a failed check reports failure and closes the Activity.
     */
    private void checkPurchasePower() { // 是否支持内购
        RuStoreBillingClientExtKt.checkPurchasesAvailability(RuStoreBillingClient.Companion,this).addOnSuccessListener(result -> {
            if (result instanceof FeatureAvailabilityResult.Available) {
                getProductsList();
                FLogger.d("rustore---pay---checkPurchasePower---available", "available");
            } else {
                // Any result that is not Available is cast to Unavailable here, and its cause is
                // only logged.
                RuStoreException cause = ((FeatureAvailabilityResult.Unavailable) result).getCause();
                Ald331SDK.getInstance().mPaymentCallback.onPayFailed("checkPurchasePower---exception");
                FLogger.d("rustore---pay---checkPurchasePower---exception" + cause + " ");
                finish();
            }
        }).addOnFailureListener(throwable -> {
            Ald331SDK.getInstance().mPaymentCallback.onPayFailed("checkPurchasePower---error");
            FLogger.d("rustore---pay---checkPurchasePower---error", throwable + "");
            finish();
        });
    }

    private void getProductsList() {
        // Declared outside the callback so the lambda can append to it; the variable stays
        // effectively final.
        JSONArray rustoreProductsList = new JSONArray();

        ApiClient.getInstance().getProductIdList(new ApiCallBack() {
            @Override
            public void onFinish(String response) {
                try {
                    //解析数据
                    String decReleaseResponse = ApiClient.getInstance().decryptResponse(response);

                    JSONArray pidList = new JSONArray(decReleaseResponse);

                    for (int i = 0; i < pidList.length(); i ++){
                        JSONObject object = pidList.getJSONObject(i);
                        // optString does not throw when product_id is missing, so every array
                        // entry adds one element to the list.
                        String googlePruductId = object.optString("product_id");

                        rustoreProductsList.put(googlePruductId);
                    }

                    // Flattens the array to a comma-separated string, for example ["a","b"]
                    // becomes a,b, which is then passed as a single list element.
                    String rustoreProducts = rustoreProductsList.toString().replace("[","").replace("]","").replace("\"","");

                    FLogger.d("rustore---productlist",rustoreProducts);

                    // The purchase starts only after the product lookup succeeds; the returned
                    // products are only logged.
                    AldSPApplication.billingClient.getProducts().getProducts(Arrays.asList(rustoreProducts)).addOnSuccessListener(products -> {
                        FLogger.d("rustore---products",products.toString());
                        purchaseProduct(channelProductId);
                    }).addOnFailureListener(throwable -> {
                        Ald331SDK.getInstance().mPaymentCallback.onPayFailed("rustore---productlist---error");

                        FLogger.d("rustore---productlist","error " + throwable);
                        finish();
                    });

                } catch (JSONException e) {
                    // A parse failure is only printed: no callback fires here and the Activity is
                    // not finished.
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * On success the PaymentResult goes to handlePaymentResult with the same product id; a failed
     * request reports failure and closes the Activity.
     */
    private void purchaseProduct(String productId) {
        purchasesUseCase.purchaseProduct(productId).addOnSuccessListener(paymentResult -> {
            handlePaymentResult(paymentResult,productId);
        }).addOnFailureListener(throwable -> {
            Ald331SDK.getInstance().mPaymentCallback.onPayFailed("rustore---pay---purchaseProduct---error");
            FLogger.d("rustore---pay---purchaseProduct","error " + throwable);
            finish();
        });
    }

    /**
     * Branches on three PaymentResult kinds; only Success, or Failure with code 40010, continues
     * to getPurchases, which is where success is reported.
     */
    private void handlePaymentResult(PaymentResult paymentResult,String productId) {
        if (paymentResult instanceof PaymentResult.Cancelled) {
            PaymentResult.Cancelled castedPaymentResult = (PaymentResult.Cancelled) paymentResult;
            String purchaseId = castedPaymentResult.getPurchaseId();
            // The cancelled purchase is removed by its id before failure is reported.
            purchasesUseCase.deletePurchase(purchaseId);
            Ald331SDK.getInstance().mPaymentCallback.onPayFailed("PaymentResult.Cancelled");
            FLogger.d("rustore---pay---handlePaymentResult","Cancelled");
            finish();
        } else if (paymentResult instanceof PaymentResult.Success) {
            PaymentResult.Success castedPaymentResult = (PaymentResult.Success) paymentResult;
            FLogger.d("rustore---pay---PurchaseId1","Success");
            FLogger.d("rustore---pay---handlePaymentResult",castedPaymentResult + "");

            getPurchases();
        } else if (paymentResult instanceof PaymentResult.Failure) {
            PaymentResult.Failure castedPaymentResult = (PaymentResult.Failure) paymentResult;

            FLogger.d("rustore---pay---purchase-confirmPurchaseerror " + castedPaymentResult.getErrorCode() + " productId:" + castedPaymentResult.getProductId());

            // Code 40010 is not reported as a failure; the purchase list is checked instead, so a
            // PAID purchase found there is still reported and confirmed.
            if (castedPaymentResult.getErrorCode() == 40010){
                getPurchases();
            }else {
                Ald331SDK.getInstance().mPaymentCallback.onPayFailed("rustore---pay---purchase-confirmPurchase-error");
                finish();
            }
        }
    }

    /**
     * Scans the user's purchases: entries with a null id are skipped, CREATED and INVOICE_CREATED
     * ones are deleted, and each PAID one is recorded on Ald331SDK, reported through onPaySuccess,
     * confirmed and ends the Activity; other states are left as they are.
     */
    private void getPurchases() {
        FLogger.d("rustore---pay---purchasesUseCase" + purchasesUseCase.getPurchases().toString());
        purchasesUseCase.getPurchases().addOnSuccessListener(result -> {
            for (Purchase data:result){

                FLogger.d("rustore---pay---getPurchases-purchase" ,data.toString());

                if (data.getPurchaseId() != null){
                    if (data.getPurchaseState() == PurchaseState.CREATED ||data.getPurchaseState() == PurchaseState.INVOICE_CREATED ){
                        FLogger.d("rustore---pay---purchasesUseCas","");
                        purchasesUseCase.deletePurchase(data.getPurchaseId());
                    } else if (data.getPurchaseState() == PurchaseState.PAID) {
                        FLogger.d("rustore---pay---token"+ data.getSubscriptionToken());
                        FLogger.d("rustore---pay---PurchaseId"+ data.getPurchaseId());

                        // Token and purchase id are written to Ald331SDK before onPaySuccess
                        // fires, so both are already set when the callback runs.
                        Ald331SDK.getInstance().token = data.getSubscriptionToken();
                        Ald331SDK.getInstance().rustorePurchaseId = data.getPurchaseId();
                        Ald331SDK.getInstance().mPaymentCallback.onPaySuccess();

                        // Confirmation uses the id just stored; its outcome is only logged and
                        // does not change the callback already sent.
                        purchasesUseCase.confirmPurchase(Ald331SDK.getInstance().rustorePurchaseId).addOnSuccessListener(unitValue -> {
                            FLogger.d("rustore---pay---purchase-confirmPurchasesuccess");
                        }).addOnFailureListener(throwable -> {
                            FLogger.d("rustore---pay---purchase-confirmPurchaseerror " + throwable);
                        });
                        // finish runs as soon as confirmPurchase is started, without waiting for
                        // its listeners.
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Precondition: the launching Intent carries extras that include channel_product_id.
        channelProductId = bundle.getString("channel_product_id");

        // Must be assigned before checkPurchasePower, because every later step in the chain uses
        // it.
        purchasesUseCase = AldSPApplication.billingClient.getPurchases();

        checkPurchasePower();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
