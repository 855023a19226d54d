/*
 * Shows a bottom-anchored chooser of payment methods for one OrderInfo passed in the launching
 * Intent, and hides each option whose flag in ApiSpace's initResultInfo is false. onCreate reads
 * the order, finds the views, asks the server for a converted price to fill the amount label, and
 * then attaches the click handlers. A tap calls createOrder with a fixed pay-type string. Unless
 * the server answers code 1, the response is reported, and its order id, amount and channel
 * product id go to startPayment, which branches on that string to open a web page, a Custom Tab or
 * an SDK pay call. The loadingDialog and misPayType fields are shared between the click handlers,
 * createOrder and the callbacks inside startPayment.
 */
package com.cybenia.user.view.activity;

import app.sdk.util.Prefs;
import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.thirdsdk.Ald331SDK;
import com.cybenia.user.SessionManager;
import com.cybenia.user.UserManager;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.channel.PayChannel;
import com.cybenia.user.order.OrderManager;

import com.cybenia.common.model.ResultInfo;
import sdk.advert.report.AdvertReporter;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import com.cybenia.common.util.ui.DialogUtils;

/**
 * Works as a dialog-styled activity: onCreate pins its window to the bottom at full width and
 * content height, and both onCreate and finish play the same bottom slide animations.
 */
public class PayTypeDialogActivity extends BaseActivity {
    private LinearLayout onlinePayLayout;
    private LinearLayout qrCodePayLayout;
    private LinearLayout myCardPayLayout;
    private LinearLayout razerPayLayout;
    private LinearLayout payerMaxPayLayout;
    private TextView moneyText;
    /**
     * Comes from the "OrderInfo" serializable extra and must be present, because onCreate calls
     * getProducId on it straight away.
     */
    private OrderInfo orderInfo;
    /**
     * A new dialog is created on every createOrder call. Each startPayment branch dismisses it,
     * either before the next request is sent or inside that request's callback.
     */
    private Dialog loadingDialog;
    private ImageButton backButton;
    /**
     * Both options send the pay type "mis" and differ only in the misPayType value they set before
     * creating the order.
     */
    private LinearLayout misPay4Layout , misPay11Layout;;
    /**
     * Starts at "4" and is overwritten by whichever mis option was tapped. startPayment forces it
     * back to "4" for small amounts and then passes it to createPayOrder.
     */
    private String misPayType = "4";
    private LinearLayout rustorePayLayout;
    private LinearLayout paypalPayLayout;
    /**
     * Set only in the "goole" branch of startPayment, where it holds the googleSdk channel whose
     * pay call was just started.
     */
    protected PayChannel payHandler;



    /**
     * Looks up every view id by name through ResourceUtil, so the layout named "ald_pay_dialog"
     * must declare ids with exactly these strings. After that it hides each option whose server
     * flag is off, and options whose flag is on keep the visibility the layout gives them.
     */
    private void initViews() {
        moneyText = findViewById(ResourceUtil.getResId(this, "id", "ald_pay_money"));
        backButton = findViewById(ResourceUtil.getResId(this, "id", "ald_pay_back"));
        qrCodePayLayout = findViewById(ResourceUtil.getResId(this, "id", "ald_union_pay_qrcode"));
        onlinePayLayout = findViewById(ResourceUtil.getResId(this, "id", "ald_union_pay_online"));
        myCardPayLayout = findViewById(ResourceUtil.getResId(this, "id", "ald_mycard_pay"));
        razerPayLayout = findViewById(ResourceUtil.getResId(this, "id", "ald_union_pay_razer"));
        payerMaxPayLayout = findViewById(ResourceUtil.getResId(this, "id", "ald_payermax"));
        misPay4Layout = findViewById(ResourceUtil.getResId(this, "id", "misPay4"));
        misPay11Layout = findViewById(ResourceUtil.getResId(this, "id", "misPay11"));
        rustorePayLayout = findViewById(ResourceUtil.getResId(this, "id", "ald_rustore"));
        paypalPayLayout = findViewById(ResourceUtil.getResId(this, "id", "ald_paypal"));


        // Every flag is read from the ApiSpace singleton, so initResultInfo must already be filled
        // in before this activity is started.
        if(!ApiSpace.getInstance().initResultInfo.myCardPay){
            myCardPayLayout.setVisibility(View.GONE);
        }

        if(!ApiSpace.getInstance().initResultInfo.unionPayQrcode){
            qrCodePayLayout.setVisibility(View.GONE);
        }
        if(!ApiSpace.getInstance().initResultInfo.unionPayOnline){
            onlinePayLayout.setVisibility(View.GONE);
        }

        if(!ApiSpace.getInstance().initResultInfo.raZer){
            razerPayLayout.setVisibility(View.GONE);
        }

        if(!ApiSpace.getInstance().initResultInfo.payerMax){
            payerMaxPayLayout.setVisibility(View.GONE);
        }

        // One flag controls both mis options, so they are always shown or hidden together.
        if(!ApiSpace.getInstance().initResultInfo.misPay){
            misPay4Layout.setVisibility(View.GONE);
            misPay11Layout.setVisibility(View.GONE);
        }

        if(!ApiSpace.getInstance().initResultInfo.rustorePay){
            rustorePayLayout.setVisibility(View.GONE);
        }

        if(!ApiSpace.getInstance().initResultInfo.paypal){
            paypalPayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each option passes the current sessionId turned into text by concatenation (a null id
     * becomes the text "null"), the shared orderInfo, and a pay-type string that must match a case
     * in startPayment's switch.
     */
    private void bindListeners() {
        onlinePayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrder(SessionManager.getInstance().session.sessionId + "",orderInfo,"chinag_on");
            }
        });

        qrCodePayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrder(SessionManager.getInstance().session.sessionId + "",orderInfo,"chinag_ewm");
            }
        });

        myCardPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrder(SessionManager.getInstance().session.sessionId + "",orderInfo,"my_card");
            }
        });

        razerPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrder(SessionManager.getInstance().session.sessionId + "",orderInfo,"razer");
            }
        });

        payerMaxPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrder(SessionManager.getInstance().session.sessionId + "",orderInfo,"payer_max");
            }
        });

        misPay4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before createOrder runs, so that the "mis" branch of startPayment sees which
                // button was tapped. That branch can still replace the value with "4" depending on
                // the amount.
                misPayType = "4";
                createOrder(SessionManager.getInstance().session.sessionId + "",orderInfo,"mis");
            }
        });

        misPay11Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing "11" only takes effect when the server-returned amountPay is 5000 or
                // more; below that the mis branch sends "4" anyway.
                misPayType = "11";
                createOrder(SessionManager.getInstance().session.sessionId + "",orderInfo,"mis");
            }
        });

        rustorePayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FLogger.d("test---pay---rustore");
                createOrder(SessionManager.getInstance().session.sessionId + "",orderInfo,"rustore");
            }
        });

        paypalPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FLogger.d("test---pay---Paypal");
                // startPayment switches on "pay_pal", but inside that branch the server request is
                // sent with the pay type "paypal".
                createOrder(SessionManager.getInstance().session.sessionId + "",orderInfo,"pay_pal");
            }
        });

        // Goes through the overridden finish, so closing with back also plays the slide-out
        // animation.
        backButton.setOnClickListener(view -> finish());
    }

    /**
     * Asks the server to convert the product price for payType. On code 0 the decoded body's
     * convert_amount and currency_code are joined by a space, so "12.5" and "USD" show as "12.5
     * USD". Any other code shows the msg as a toast if there is one, and a parse failure is only
     * printed, leaving the label as the layout set it.
     */
    private void showConvertedAmount(String productId, String payType) {
        ApiClient.getInstance().convertCurrency(productId, payType, new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("code") == 0) {
                        // The amount fields come from the body returned by decryptResponse, not
                        // from the outer JSON whose code was just checked.
                        JSONObject data = new JSONObject(ApiClient.getInstance().decryptResponse(result));
                        String amountPay = data.optString("convert_amount");
                        String currencyCode = data.optString("currency_code");
                        moneyText.setText(amountPay + " " + currencyCode);
                    } else {
                        // optString gives "" for a missing key, so a response with no msg returns
                        // silently and shows no toast.
                        if (jsonObject.optString("msg").equals("") || TextUtils.isEmpty(jsonObject.optString("msg"))) {
                            return;
                        }
                        ToastUtil.showToast(PayTypeDialogActivity.this, jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the loading dialog and then calls orderCreate with an empty extra argument. Its
     * callback decides between an error toast and moving on to startPayment.
     */
    private void createOrder(String sessionId, OrderInfo orderInfo, String payType) {
        loadingDialog = DialogUtils.showLoadingDialog(this, getResources().getString(ResourceUtil.getResId(this, "string", "ald_request")), false);
        GameSdkImpl.getInstance().orderCreate(orderInfo, payType, "", new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                FLogger.d("订单创建返回：" + result);
                // The dialog is dismissed before parsing, so it is gone whether the response
                // succeeds, fails or cannot be parsed. Later branches dismiss the same instance
                // again.
                loadingDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt returns 0 for a missing or non-numeric code, so only an explicit code
                    // of 1 counts as failure. Every other value goes on to reporting and payment.
                    if (jsonObject.optInt("code") == 1) {
                        ToastUtil.showToast(PayTypeDialogActivity.this, jsonObject.optString("msg"));
                    } else {
                        // The order-creation event is reported with the raw outer response before
                        // the body is decoded, so it is sent even if decoding then throws.
                        AdvertReporter.getInstance().report(PayTypeDialogActivity.this, AdvertStatusEnum.SDK_CREATE_ORDER, jsonObject);
                        JSONObject data = new JSONObject(ApiClient.getInstance().decryptResponse(result));
                        String orderId = data.optString("order_id");
                        String amountPay = data.optString("amount_pay");
                        String channelProductId = data.optString("channel_product_id");
                        // The session id is read again from SessionManager instead of using the
                        // sessionId parameter. amountPay is passed on as text and parsed only by
                        // the mis branch.
                        startPayment(SessionManager.getInstance().session.sessionId + "", orderId, payType, channelProductId, amountPay);
                    }
                } catch (JSONException e) {
                    loadingDialog.dismiss();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Branches on the pay type chosen by the click handlers. Some branches open a page at once,
     * some wait for another server call to finish, and some hand off to an SDK. They also differ
     * in whether finish runs right away or only after a successful callback.
     */
    private void startPayment(String sessionId, String orderId, String payType, String channelProductId, String amountPay) {
        switch (payType) {
            // Called with a null callback, checkPayProduct is used here for its returned URL. The
            // page opens without the "ald_pay" extra that the other web-view branches add.
            case "chinag_on":
                String url = ApiClient.getInstance().checkPayProduct(sessionId, orderId, payType, channelProductId, amountPay, null);
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                loadingDialog.dismiss();
                finish();
                break;
            case "my_card":
                // Asks the server to prepare the order. On code 0 the decoded body goes to the
                // Ald331SDK "my_card" pay call, and a successful result there leads to
                // OrderManager.queryOrder2.
                ApiClient.getInstance().checkPayProduct(SessionManager.getInstance().session.sessionId + "", orderId, payType, channelProductId, amountPay, new ApiCallBack() {
                    @Override
                    public void onFinish(String result) {
                        FLogger.d("Mycard下单返回：" + result);

                        try {
                            JSONObject orderjson = new JSONObject(result);
                            if (orderjson.optInt("code") == 0) {
                                JSONObject jsonObject = new JSONObject(ApiClient.getInstance().decryptResponse(result));
                                // Adds isTest, taken from sandBoxMode, and this order's orderId to
                                // the payload that the pay call receives.
                                jsonObject.put("isTest",ApiSpace.getInstance().initResultInfo.sandBoxMode);
                                jsonObject.put("orderId",orderId);

                                Ald331SDK.getInstance().pay(PayTypeDialogActivity.this, "my_card", jsonObject.toString(), new IResultInfoCallBack() {
                                    @Override
                                    public void onResult(ResultInfo result) {
                                        // A non-zero result code shows its message if there is one
                                        // and stops, so queryOrder2 runs only for a result with
                                        // code 0.
                                        if (result.code != 0) {
                                            if (!TextUtils.isEmpty(result.msg)) {
                                                ToastUtil.showToast(result.msg);
                                            }
                                            return;
                                        }

                                        try {
                                            JSONObject jsonObject = new JSONObject(result.data);
                                            String orderId = jsonObject.optString("order_id");
                                            // The pay_code value from the result data is passed to
                                            // queryOrder2 as the order token, together with the
                                            // order_id returned in that same result.
                                            String orderToken = jsonObject.optString("pay_code");
                                            OrderManager.queryOrder2(orderId, orderToken);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                ToastUtil.showToast(PayTypeDialogActivity.this, orderjson.optString("msg"));
                                loadingDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // These run as soon as the request has been sent, not when it returns. The
                // activity closes while the server and SDK callbacks are still pending, and those
                // callbacks still use PayTypeDialogActivity.this.
                loadingDialog.dismiss();
                finish();
                break;
            case "razer":
                // On code 0 the decoded payment_url opens in WebViewActivity with ald_pay set, and
                // this activity finishes. On failure the activity stays open behind the toast.
                ApiClient.getInstance().checkPayProduct(sessionId, orderId, payType, channelProductId, amountPay, new ApiCallBack() {
                    @Override
                    public void onFinish(String result) {
                        FLogger.d("雷蛇下单返回：" + result);
                        loadingDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.optInt("code") == 0) {
                                JSONObject data = new JSONObject(ApiClient.getInstance().decryptResponse(result));
                                String paymentUrl = data.optString("payment_url");
                                Double amount = Double.valueOf(data.optString("amount"));

                                Intent toPayIntent = new Intent(PayTypeDialogActivity.this, WebViewActivity.class);
                                toPayIntent.putExtra("url", paymentUrl);
                                toPayIntent.putExtra("ald_pay", true);
                                startActivity(toPayIntent);
                                finish();

                            } else {
                                String msg = null;
                                // isNull is true both for a missing key and for a JSON null, so
                                // either case shows the fixed "pay error" text in place of a blank
                                // toast.
                                if (jsonObject.isNull("msg")) {
                                    msg = "pay error";
                                } else {
                                    msg = jsonObject.optString("msg");
                                }

                                ToastUtil.showToast(PayTypeDialogActivity.this, msg);
                                FLogger.d("雷蛇下单失败：" + result);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case "chinag_ewm":
                // Unlike the other server branches, this one decodes the body without checking the
                // outer code. It counts as success only when resultCode is "00" and resultMessage
                // is exactly "Success".
                ApiClient.getInstance().checkPayProduct(sessionId, orderId, payType, channelProductId, amountPay, new ApiCallBack() {
                    @Override
                    public void onFinish(String result) {
                        FLogger.d("银联扫码下单返回：" + result);
                        loadingDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(ApiClient.getInstance().decryptResponse(result));
                            if (jsonObject.optString("resultCode").equals("00") && jsonObject.optString("resultMessage").equals("Success")) {
                                String merchantId = jsonObject.optString("merchantId");
                                String orderId = jsonObject.optString("orderId");
                                String orderTime = jsonObject.optString("orderTime");
                                String transNo = jsonObject.optString("transNo");
                                String currency = jsonObject.optString("currency");
                                Double amount = Double.valueOf(jsonObject.optString("amount"));
                                String qrCode = jsonObject.optString("qrCode");
                                String algorithm = jsonObject.optString("algorithm");
                                String signature = jsonObject.optString("signature");
                                GameSdkImpl.getInstance().mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                });
                                finish();

                            } else {
                                // In the failure path msg is read from the decoded body, not from
                                // the outer response that the other branches use.
                                ToastUtil.showToast(PayTypeDialogActivity.this, jsonObject.optString("msg"));
                                FLogger.d("银联扫码下单失败：" + result);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case "payer_max":
                // Follows the same pattern as the razer branch, but the page address comes from
                // the redirectUrl field of the decoded body.
                ApiClient.getInstance().checkPayProduct(sessionId, orderId, payType, channelProductId, amountPay, new ApiCallBack() {
                    @Override
                    public void onFinish(String result) {
                        FLogger.d("payermax下单返回：" + result);
                        loadingDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.optInt("code") == 0) {
                                JSONObject data = new JSONObject(ApiClient.getInstance().decryptResponse(result));
                                String redirectUrl = data.optString("redirectUrl"); //订单地址
                                Intent intent = new Intent(PayTypeDialogActivity.this, WebViewActivity.class);
                                intent.putExtra("url", redirectUrl);
                                intent.putExtra("ald_pay", true);
                                startActivity(intent);
                                finish();

                            } else {
                                String msg = null;
                                if (jsonObject.isNull("msg")) {
                                    msg = "pay error";
                                } else {
                                    msg = jsonObject.optString("msg");
                                }
                                ToastUtil.showToast(PayTypeDialogActivity.this, msg);
                                FLogger.d("payermax下单失败：" + result);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case "pay_pal":
                FLogger.d("paypal下单");
                // The page opens in a Custom Tab with sharing turned off instead of in
                // WebViewActivity. This branch never calls finish, so the chooser stays under the
                // tab.
                ApiClient.getInstance().checkPayProduct(sessionId, orderId, "paypal", channelProductId, amountPay, new ApiCallBack() {
                    @Override
                    public void onFinish(String result) {
                        FLogger.d("paypal下单返回：" + result);
                        loadingDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.optInt("code") == 0) {
                                JSONObject data = new JSONObject(ApiClient.getInstance().decryptResponse(result));
                                String redirectUrl = data.optString("payment_url"); //订单地址
                                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                                // SHARE_STATE_OFF removes the share action from the tab's toolbar
                                // for this payment page.
                                builder.setShareState(CustomTabsIntent.SHARE_STATE_OFF);
                                builder.build().launchUrl(PayTypeDialogActivity.this, Uri.parse(redirectUrl));
                            } else {
                                String msg = null;
                                if (jsonObject.isNull("msg")) {
                                    msg = "pay error";
                                } else {
                                    msg = jsonObject.optString("msg");
                                }
                                ToastUtil.showToast(PayTypeDialogActivity.this, msg);
                                FLogger.d("paypal下单失败：" + result);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case "mis":
                // 金额低于 5000 时固定使用类型 4
                if (Integer.parseInt(amountPay) < 5000) {
                    misPayType = "4";
                }
                // Uses createPayOrder instead of checkPayProduct because misPayType has to go in
                // as an extra argument. Success opens payment_url in WebViewActivity, as in the
                // razer branch.
                ApiClient.getInstance().createPayOrder(sessionId, orderId, payType, channelProductId, amountPay, misPayType, new ApiCallBack() {
                    @Override
                    public void onFinish(String result) {
                        FLogger.d("mispay下单返回：" + result);
                        loadingDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.optInt("code") == 0) {
                                JSONObject jsonObject1 = new JSONObject(ApiClient.getInstance().decryptResponse(result));
                                String paymentUrl = jsonObject1.optString("payment_url");
                                Intent intent = new Intent(PayTypeDialogActivity.this, WebViewActivity.class);
                                intent.putExtra("url", paymentUrl);
                                intent.putExtra("ald_pay", true);
                                startActivity(intent);
                                finish();
                            } else {
                                String msg = null;
                                if (jsonObject.isNull("msg")) {
                                    msg = "pay error";
                                } else {
                                    msg = jsonObject.optString("msg");
                                }

                                ToastUtil.showToast(PayTypeDialogActivity.this, msg);
                                FLogger.d("mispay下单失败：" + result);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            // No server call is made here. The order id and channel product id are handed straight
            // to the Ald331SDK "rustore" pay call, and the activity finishes as soon as that call
            // is made.
            case "rustore":
                FLogger.d("rustore下单");
                loadingDialog.dismiss();
                try{
                    JSONObject object = new JSONObject();
                    object.put("order_id", orderId);
                    object.put("channel_product_id", channelProductId);
                    Ald331SDK.getInstance().pay(this, "rustore", object.toString(), new IResultInfoCallBack() {
                        @Override
                        public void onResult(ResultInfo result) {
                            FLogger.d("rustore下单---result" + result);
                            // Only a result with code 0 and a data payload reaches retryOrder. Any
                            // other code shows its message, if there is one, and returns.
                            if (result.code != 0) {
                                if (!TextUtils.isEmpty(result.msg)) {
                                    ToastUtil.showToast(result.msg);
                                }
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(result.data);
                                String orderToken = jsonObject.optString("rustore_token");
                                // The rustore_token from the result data is paired with the
                                // orderId captured from startPayment's parameters, not with an id
                                // read from the result.
                                OrderManager.retryOrder(orderId, orderToken);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });


                }catch (JSONException e) {
                    e.printStackTrace();
                }

                finish();
                break;
            case "goole":
                // Builds the payload once. The same JSON text is sent to the event report and to
                // the googleSdk pay call.
                JSONObject object = new JSONObject();
                try {
                    object.put("order_id", orderId);
                    object.put("amount_pay", amountPay);
                    object.put("channel_product_id", channelProductId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // The report is sent with an empty callback, so its outcome has no effect on
                    // the pay flow. An IOException from the call is printed, and the payment still
                    // goes ahead.
                    ApiClient.getInstance().reportWxEvent("oversea_sdk_google", "PayTypeDialogActivity.Pay", object.toString(), "pay", new ApiCallBack() {
                        @Override
                        public void onFinish(String result) {

                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Stores amountPay under the channel product id in the application context's
                // preferences. A later purchase of the same product overwrites the earlier amount.
                Prefs.putString(GameSdkImpl.getInstance().mApplicationContext,channelProductId,amountPay);

                UserManager.getInstance().sdkRouter.googleSdk.pay(PayTypeDialogActivity.this, "goole", object.toString(), new IResultInfoCallBack() {
                    @Override
                    public void onResult(ResultInfo result) {

                    }
                });
                // Assigned after pay has been started, and just before finish closes the activity.
                payHandler = UserManager.getInstance().sdkRouter.googleSdk;
                loadingDialog.dismiss();
                finish();
                break;

            // Any other pay type gets no payment step.
            default:
                break;
        }
    }

    /**
     * Results from activities started for a result are ignored by this override.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void finish() {
        // The transition override runs after super.finish, so every exit path, including the back
        // button and each payment branch, slides out the same way.
        super.finish();
        overridePendingTransition(ResourceUtil.getResId(this, "anim", "ald_bottom_in"), ResourceUtil.getResId(this, "anim", "ald_bottom_out"));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window flags, gravity and size are set before super.onCreate and setContentView. The
        // content then lays out in a full-width, content-height window at the bottom, with the
        // status bar hidden.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN          // 布局延伸到状态栏区域
                        | View.SYSTEM_UI_FLAG_FULLSCREEN    // 隐藏状态栏
        );
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        overridePendingTransition(ResourceUtil.getResId(this, "anim", "ald_bottom_in"), ResourceUtil.getResId(this, "anim", "ald_bottom_out"));
        super.onCreate(savedInstanceState);
        FLogger.d("show PayTypeDialogActivity");
        setContentView(ResourceUtil.getResId(this, "layout", "ald_pay_dialog"));

        // orderInfo stays null if the extra is missing, and showConvertedAmount below needs it.
        if (getIntent() != null) {
            orderInfo = (OrderInfo) getIntent().getSerializableExtra("OrderInfo");
        }
        // initViews has to run before showConvertedAmount, which writes to moneyText, and before
        // bindListeners, which attaches handlers to the layouts it finds.
        initViews();

        // The price label is always converted for "my_card", whichever option the user goes on to
        // choose.
        showConvertedAmount(orderInfo.getProducId(), "my_card");

        bindListeners();
    }


    @Override
    public int getScreenOrientation() {
        // The orientation follows the value held by the GameSdkImpl singleton, not a fixed value.
        return GameSdkImpl.getInstance().screenOrientation;
    }

    /**
     * This and the lifecycle overrides that follow only delegate to the superclass and add no
     * behaviour.
     */
    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
