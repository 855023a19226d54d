/*
 * Routes a payment request to one of two store screens chosen by payType and reports the outcome
 * through a callback. pay first stores a PaymentCallback in the public mPaymentCallback field,
 * then parses params and starts PayMyCardPayActivity for my_card or PayRustoreActivity for
 * rustore. A result reaches callBack only when something invokes onPaySuccess or onPayFailed on
 * that stored callback. Order data moves between these steps in the package-level fields payCode,
 * orderId, channelProductId and token, and each pay call overwrites them.
 */
package com.cybenia.thirdsdk;

import android.app.Activity;
import android.content.Intent;

import com.cybenia.common.model.ResultInfo;

import com.cybenia.common.util.futils.FLogger;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.channel.PayChannel;
import com.cybenia.user.distribute.ThirdSDKEmpty;

import org.json.JSONException;
import org.json.JSONObject;

import ru.rustore.sdk.billingclient.RuStoreBillingClient;

public class Ald331SDK extends ThirdSDKEmpty implements PayChannel {
    private static Ald331SDK sdk;

    private Ald331SDK() {
    }

    /**
     * Creates the instance on the first call and returns the same object afterwards, so the fields
     * below persist across pay calls.
     */
    public static Ald331SDK getInstance() {
        if (sdk == null) {
            sdk = new Ald331SDK();
        }
        return sdk;
    }

    @Override
    public String getSDKName() {
        return "IAldThird";
    }

    @Override
    public boolean exist() {
        return true;
    }

    @Override
    public void init(Activity mActivity) {

    }


    @Override
    public void pay(final Activity mActivity, final String payType, final String params,final IResultInfoCallBack callBack) {

        FLogger.d("test---pay---payType"+payType);

        // This is replaced on every pay call, so whichever code invokes mPaymentCallback reaches
        // the callBack of the most recent request.
        mPaymentCallback = new PaymentCallback() {
            @Override
            public void onPaySuccess() {
                JSONObject json = new JSONObject();
                // The shared fields are read when success is signalled, not when pay ran. my_card
                // returns pay_code and order_id, rustore returns rustore_token, and any other
                // payType yields the empty object {}.
                switch (payType) {
                    case "my_card":
                        try {
                            json.put("pay_code", payCode);
                            json.put("order_id", orderId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "rustore":
                        try {
                            json.put("rustore_token", token);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }

                ResultInfo resultInfo = new ResultInfo();
                // Code 0 marks success and -1 marks failure, the same convention AldGoogleSDK
                // uses.
                resultInfo.code= 0;
                resultInfo.data = json.toString();
                callBack.onResult(resultInfo);
            }

            @Override
            public void onPayFailed(String msg) {
                ResultInfo resultInfo = new ResultInfo();
                resultInfo.code = -1;
                resultInfo.msg = msg;
                callBack.onResult(resultInfo);
            }
        };

        switch (payType) {
            case "my_card":
                try {
                    // If params is malformed, the activity is not started, and pay itself sends no
                    // result to callBack.
                    JSONObject jsonObject = new JSONObject(params);
                    payCode = jsonObject.optString("AuthCode");
                    // optBoolean yields false when isTest is absent, so non-test mode is the
                    // default. The value is passed on under the extra key IsTest.
                    boolean isTest = jsonObject.optBoolean("isTest");
                    orderId = jsonObject.optString("orderId");
                    Intent intent = new Intent(mActivity, PayMyCardPayActivity.class);
                    intent.putExtra("AuthCode", payCode);
                    intent.putExtra("IsTest", isTest);
                    mActivity.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "rustore":
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    channelProductId = jsonObject.optString("channel_product_id");
                    orderId = jsonObject.optString("order_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                FLogger.d("RUSTORE_PAY");
                // Unlike my_card, this launch happens even when params fails to parse, carrying
                // whatever channelProductId an earlier call left.
                Intent intent = new Intent(mActivity, PayRustoreActivity.class);
                intent.putExtra("channel_product_id",channelProductId);
                mActivity.startActivity(intent);
                break;
            // Unknown pay types start no activity, though mPaymentCallback has already been
            // replaced.
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data,final IResultInfoCallBack callBack) {
    }



    String payCode;
    String orderId;
    String channelProductId;
    String token;
    String rustorePurchaseId;
    public PaymentCallback mPaymentCallback;
    RuStoreBillingClient billingClient;
    boolean isCheck = true;
}
