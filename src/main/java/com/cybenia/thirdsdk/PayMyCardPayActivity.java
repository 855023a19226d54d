/*
 * Activity that hands a MyCard auth code to the MyCard SDK and relays the result to the payment
 * callback on Ald331SDK. onCreate reads the "AuthCode" and "IsTest" extras (IsTest defaults to
 * false) and starts the SDK's payment screen. onActivityResult parses the returned JSON, calls
 * onPaySuccess or onPayFailed, and finishes.
 */
package com.cybenia.thirdsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.beltetia.paymentsdk.MyCardSDK;
import tw.com.beltetia.paymentsdk.baseLib.Config;

public class PayMyCardPayActivity extends Activity {
    String payCode;
    boolean isTest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        payCode = intent.getStringExtra("AuthCode");
        isTest = intent.getBooleanExtra("IsTest", false);
        //取得傳入的交易序號&測試模式

        MyCardSDK sdk = new MyCardSDK(this);
        sdk.setParameter();
        sdk.StartPayActivityForResult(isTest, payCode);
    }

    //SDK回傳資訊在onActivityResult中取回


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Key under which the SDK stores its JSON result in the returned intent.
        String payResultContent = Config.PaySDK_Result;
        // Only request code 9999 is parsed; any other result just finishes without calling the
        // callback.
        if (requestCode == 9999) {
            if (Activity.RESULT_OK == resultCode) {
                JSONObject myObj = null;
                try {
                    myObj = new JSONObject(data.getStringExtra(payResultContent));
                    int returnCode = myObj.optInt("returnCode");
                    int payResult = myObj.optInt("payResult");

                    // Success needs returnCode 1 and payResult 3; for example, returnCode 1 with
                    // payResult 0 goes to the failure branch. optInt gives 0 for missing keys, so
                    // a missing field counts as failure.
                    if (returnCode == 1 && payResult == 3) {
                        //returnCode 可得知回傳的結果
                        Ald331SDK.getInstance().mPaymentCallback.onPaySuccess();
                        finish();
                    } else {
                        // Passes returnMsg when present, otherwise an empty message.
                        if (!TextUtils.isEmpty(myObj.optString("returnMsg"))) {
                            Ald331SDK.getInstance().mPaymentCallback.onPayFailed(myObj.optString("returnMsg"));
                        } else {
                            Ald331SDK.getInstance().mPaymentCallback.onPayFailed("");
                        }
                        finish();
                    }
                } catch (JSONException e) {
                    // On unparsable JSON the exception is only printed, no callback fires and the
                    // activity is not finished.
                    e.printStackTrace();
                }
            }else {
                // Any result other than RESULT_OK is reported as a failure with an empty message.
                Ald331SDK.getInstance().mPaymentCallback.onPayFailed("");
                finish();
            }
        } else {
            finish();
        }
    }
}
