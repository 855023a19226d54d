/*
 * Shows a bottom-anchored picker of pay channels for one OrderInfo passed in the launching Intent.
 * It hides each channel button whose flag in ApiSpace's initResultInfo is false, and shows a
 * converted price fetched from the server. A tap runs two stages: the three-argument submitPayment
 * asks UserSdk's loginCallback to create an order, then the five-argument submitPayment switches
 * on the payType string. That second stage either places a unified order through ApiClient or
 * hands the order to a third-party SDK held by UserSdk. The shared dialog field holds the loading
 * dialog opened by the first stage and dismissed by the later callbacks.
 */
package com.cybenia.user.view.activity;

import sdk.base.core.module.advert.AdvertReporter;
import sdk.base.core.util.PrefsUtil;
import sdk.base.core.util.ResourceUtil;
import sdk.base.core.util.ToastUtil;
import sdk.base.core.util.log.Logger;
import sdk.base.core.util.log.ReportLog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cybenia.api.ApiClient;
import com.cybenia.api.OnApiFinishListener;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.ui.DialogUtils;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.user.UserManager;
import com.cybenia.user.UserSdk;
import com.cybenia.user.distribute.IGoogle;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.order.OrderManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lifecycle overrides at the bottom only delegate to super; all work starts in onCreate and in
 * the channel click handlers.
 */
public class PayTypeDialogActivity extends BaseActivity {
    /**
     * Created at the start of the three-argument submitPayment, so every branch of the
     * five-argument submitPayment relies on it already being set when it calls dismiss.
     */
    private Dialog dialog;
    /**
     * Read from the "OrderInfo" serializable extra in onCreate and passed unchanged to createOrder
     * on every channel tap.
     */
    private OrderInfo orderInfo;

    // 控件声明
    private LinearLayout onlineBankButton;
    private LinearLayout qrCodeButton;
    private LinearLayout myCardButton;

    private LinearLayout razerButton;

    private LinearLayout payerMaxButton;

    private LinearLayout googlePayButton;
    private LinearLayout misPayButton;
    private LinearLayout ruStoreButton;
    private ImageButton backButton;
    private TextView payMoneyText;

    // 初始化视图
    private void initViews() {
        // Views are looked up by resource name at runtime through ResourceUtil, so these id
        // strings must match the ids in the ald_pay_dialog layout.
        payMoneyText = findViewById(ResourceUtil.getResourceId(this, "id", "ald_pay_money"));
        backButton = findViewById(ResourceUtil.getResourceId(this, "id", "ald_pay_back"));
        qrCodeButton = findViewById(ResourceUtil.getResourceId(this, "id", "ald_union_pay_qrcode"));
        onlineBankButton = findViewById(ResourceUtil.getResourceId(this, "id", "ald_union_pay_online"));
        myCardButton = findViewById(ResourceUtil.getResourceId(this, "id", "ald_mycard_pay"));
        razerButton = findViewById(ResourceUtil.getResourceId(this, "id", "ald_union_pay_razer"));
        payerMaxButton = findViewById(ResourceUtil.getResourceId(this, "id", "ald_payermax"));
        googlePayButton = findViewById(ResourceUtil.getResourceId(this, "id", "ald_union_pay_google"));
        misPayButton = findViewById(ResourceUtil.getResourceId(this, "id", "ald_misPay"));
        ruStoreButton = findViewById(ResourceUtil.getResourceId(this, "id", "ald_rustore"));


        // A channel whose flag is false is set to GONE, so it takes no space and cannot be tapped,
        // though bindClickListeners still attaches its listener. initResultInfo must already be
        // filled when this activity is created.
        if (!ApiSpace.getInstance().initResultInfo.myCardPayEnabled)
            myCardButton.setVisibility(View.GONE);
        if (!ApiSpace.getInstance().initResultInfo.unionQrCodePayEnabled)
            qrCodeButton.setVisibility(View.GONE);
        if (!ApiSpace.getInstance().initResultInfo.unionOnlinePayEnabled)
            onlineBankButton.setVisibility(View.GONE);
        if (!ApiSpace.getInstance().initResultInfo.razerPayEnabled)
            razerButton.setVisibility(View.GONE);
        if (!ApiSpace.getInstance().initResultInfo.payerMaxPayEnabled)
            payerMaxButton.setVisibility(View.GONE);
        if (!ApiSpace.getInstance().initResultInfo.googlePayEnabled)
            googlePayButton.setVisibility(View.GONE);
        if (!ApiSpace.getInstance().initResultInfo.misPayEnabled)
            misPayButton.setVisibility(View.GONE);
        if (!ApiSpace.getInstance().initResultInfo.ruStorePayEnabled)
            ruStoreButton.setVisibility(View.GONE);
    }

    // 绑定点击监听器
    private void bindClickListeners() {
        // Each listener reads the session id at tap time rather than at bind time. It passes that
        // id with the shared orderInfo and a fixed payType string, which later selects the case in
        // the five-argument submitPayment.
        onlineBankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPayment(UserManager.getInstance().session.sessionId + "", orderInfo, "chinag_on");
            }
        });
        qrCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPayment(UserManager.getInstance().session.sessionId + "", orderInfo, "chinag_ewm");
            }
        });
        myCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPayment(UserManager.getInstance().session.sessionId + "", orderInfo, "my_card");
            }
        });
        razerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPayment(UserManager.getInstance().session.sessionId + "", orderInfo, "razer");
            }
        });
        payerMaxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPayment(UserManager.getInstance().session.sessionId + "", orderInfo, "payer_max");
            }
        });
        googlePayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPayment(UserManager.getInstance().session.sessionId + "", orderInfo, "goole");
            }
        });

        misPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPayment(UserManager.getInstance().session.sessionId + "", orderInfo, "mis");
            }
        });

        ruStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the rustore channel writes a report log entry before submitting.
                ReportLog.log("test---pay---rustore");
                submitPayment(UserManager.getInstance().session.sessionId + "", orderInfo, "rustore");
            }
        });

        // Goes through the overridden finish, so the back button plays the same slide-out
        // animation as every payment branch.
        backButton.setOnClickListener(view -> finish());
    }
    /**
     * Asks the server for productId's price under payType and writes "convert_amount
     * currency_code" into payMoneyText. For example, convert_amount "1.99" with currency_code
     * "USD" shows "1.99 USD".
     */
    private void loadConvertedAmount(String productId, String payType) {
        ApiClient.getInstance().getPayType(productId, payType, new OnApiFinishListener() {
            @Override
            public void onFinish(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A non-zero code ends here and leaves payMoneyText as the layout set it; msg
                    // is toasted only when it is present and non-empty.
                    if (jsonObject.optInt("code") != 0) {
                        if (!jsonObject.optString("msg", "").equals("") && !TextUtils.isEmpty(jsonObject.optString("msg"))) {
                            ToastUtil.show(PayTypeDialogActivity.this, jsonObject.optString("msg"));
                        }
                        return;
                    }
                    // The price fields come from the string parseResponse extracts from the raw
                    // response, not from the top-level JSON object.
                    JSONObject jsonData = new JSONObject(ApiClient.getInstance().parseResponse(response));
                    String convertedAmount = jsonData.optString("convert_amount");
                    String currencyCode = jsonData.optString("currency_code");
                    // 更新 payMoneyText
                    payMoneyText.setText(convertedAmount+" "+currencyCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * First stage: it opens the loading dialog, then has UserSdk's loginCallback create a server
     * order for orderInfo under payType. The response supplies order_id, amount_pay and
     * channel_product_id for the second stage.
     */
    private void submitPayment(final String sessionId, final OrderInfo orderInfo, final String payType) {
        dialog = DialogUtils.showLoadingDialog(PayTypeDialogActivity.this, getResources().getString(ResourceUtil.getResourceId(this, "string", "ald_request")), false);
        UserSdk updateTimeBlocking = UserSdk.getInstance();
        updateTimeBlocking.loginCallback.createOrder(orderInfo, payType, new OnApiFinishListener() {
            @Override
            public void onFinish(String data) {
                Logger.log((Object)("订单创建返回：" + data));
                // The loading dialog is closed as soon as any create-order response arrives,
                // before the code check.
                dialog.dismiss();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(data);
                    // Only code 1 counts as failure here. Any other code is reported to
                    // AdvertReporter as SDK_CREATE_ORDER with the full response, and the flow
                    // continues.
                    if(jsonObject.optInt("code")==1){
                        ToastUtil.show(PayTypeDialogActivity.this,jsonObject.optString("msg"));
                        return;
                    }
                    AdvertReporter.getInstance().notifyStatus(PayTypeDialogActivity.this, AdvertStatusEnum.SDK_CREATE_ORDER, jsonObject);
                    JSONObject dataJson = new JSONObject(ApiClient.getInstance().parseResponse(data));
                    String orderId = dataJson.optString("order_id");
                    String amount_pay = dataJson.optString("amount_pay");
                    String productId = dataJson.optString("channel_product_id");

                    // The current session id is read again and passed as the username argument of
                    // the second stage, together with the server-issued order id and amount.
                    submitPayment(UserManager.getInstance().session.sessionId + "", orderId, payType, productId, amount_pay);
                } catch (JSONException e) {
                    // On a parse failure no second stage runs, and the picker stays open so the
                    // user can choose again.
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Second stage: it dispatches on payType, and a string that matches no case does nothing and
     * leaves the screen open. Channels follow three patterns: a unified order that then opens
     * WebViewActivity, a unified order whose result goes to a third-party SDK, or a direct
     * third-party SDK call with no unified order.
     */
    private void submitPayment(final String username, final String orderId, final String payType, final String productId, final String amount) {
        switch (payType) {
            // The order counts as placed only when the parsed payload has resultCode "00" and
            // resultMessage "Success"; the screen then closes. Otherwise the payload's msg is
            // toasted and the screen stays open.
            case "chinag_ewm":
                ApiClient.getInstance().createUnifiedOrder(username, orderId, payType, productId, amount, new OnApiFinishListener() {
                    @Override
                    public void onFinish(String data) {
                        Logger.log((Object)("银联扫码下单返回：" + data));
                        dialog.dismiss();
                        String paras;
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(ApiClient.getInstance().parseResponse(data));
                            if (jsonObject.optString("resultCode").equals("00") && jsonObject.optString("resultMessage").equals("Success")) {

                                paras = jsonObject.optString("merchantId");
                                String txnType = jsonObject.optString("orderId");
                                String txnSubType = jsonObject.optString("orderTime");
                                String bizType = jsonObject.optString("transNo");
                                String accessType = jsonObject.optString("currency");
                                String subMerId = jsonObject.optString("amount");
                                // The amount is normalised through Double, so "10" becomes "10.0".
                                // A non-numeric or empty amount throws NumberFormatException,
                                // which is not a JSONException.
                                subMerId = String.valueOf(Double.valueOf(subMerId));
                                final String tn = jsonObject.optString("qrCode");
                                final String encoding = jsonObject.optString("algorithm");
                                String signature = jsonObject.optString("signature");
                                GameSdkImpl.getInstance().mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                                PayTypeDialogActivity.this.finish();
                            } else {
                                ToastUtil.show(PayTypeDialogActivity.this, jsonObject.optString("msg"));
                                Logger.log((Object)"银联扫码下单失败：" + data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                });
                break;
            case "chinag_on":
                // With a null listener, createUnifiedOrder's returned string is used directly as
                // the page address. The page opens in WebViewActivity without the ald_pay extra
                // that the razer, payer_max and mis branches set.
                String url = ApiClient.getInstance().createUnifiedOrder(username, orderId, payType, productId, amount, null);
                Intent intent = new Intent(PayTypeDialogActivity.this, WebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                dialog.dismiss();
                this.finish();
                break;
            // The unified order payload, with isTest and orderId added, goes to the myCard SDK. On
            // a successful SDK result, the returned order_id and pay_code are sent to
            // OrderManager.verifyMyCardOrder.
            case "my_card":
                // 调用我们的服务器，获取MYCARD下单信息
                ApiClient.getInstance().createUnifiedOrder(UserManager.getInstance().session.sessionId + "" , orderId, "my_card", productId, amount, new OnApiFinishListener() {
                    @Override
                    public void onFinish(String data) {
                        Logger.log((Object)("Mycard下单返回：" + data));
                        try {
                            JSONObject pay = new JSONObject(data);
                            // On a non-zero code the flow stops after a toast, and the myCard SDK
                            // is not called.
                            if(pay.optInt("code")!=0){
                                ToastUtil.show(PayTypeDialogActivity.this,pay.optString("msg"));
                                dialog.dismiss();
                            }else {
                                JSONObject dataJson = new JSONObject(ApiClient.getInstance().parseResponse(data));
                                // isTest carries initResultInfo.testMode, and orderId is the
                                // server order id under a camelCase key, added next to the fields
                                // the server returned.
                                dataJson.put("isTest", ApiSpace.getInstance().initResultInfo.testMode);
                                dataJson.put("orderId", orderId);
                                // 调用MYCARD支付 获取TOKEN 调用我们服务器确定支付信息
                                UserSdk updateTimeBlocking = UserSdk.getInstance();
                                updateTimeBlocking.thirdPartySdks.myCard.pay(PayTypeDialogActivity.this, dataJson.toString(), new IResultInfoCallBack() {
                                    @Override
                                    public void onResultReceived(ResultInfo resultInfo) {
                                        // A failed SDK result shows its msg only when it is
                                        // non-empty, and then skips verification.
                                        if (resultInfo.code != 0) {
                                            if (!TextUtils.isEmpty(resultInfo.msg)) {
                                                ToastUtil.showMessage(resultInfo.msg);
                                            }
                                            return;
                                        }
                                        try {
                                            JSONObject dataJson1 = new JSONObject(resultInfo.data);
                                            // This local orderId shadows the method parameter, so
                                            // verification uses the order_id that the SDK result
                                            // returned.
                                            String orderId = dataJson1.optString("order_id");
                                            String code = dataJson1.optString("pay_code");
                                            OrderManager.verifyMyCardOrder(orderId, code);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
                // These run right after the request is issued, before onFinish. The later toast
                // and the myCard pay call therefore receive an activity that is already finishing.
                dialog.dismiss();
                this.finish();
                break;
            // Its failure path is shared with payer_max and mis: a non-zero code toasts msg, or
            // "pay error" when msg is missing or JSON null, and the screen stays open.
            case "razer":
                ApiClient.getInstance().createUnifiedOrder(username, orderId, payType, productId, amount, new OnApiFinishListener() {
                    @Override
                    public void onFinish(String data) {
                        Logger.log((Object)("雷蛇下单返回：" + data));
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if(jsonObject.optInt("code")!=0){
                                String msgText="pay error";
                                if(!jsonObject.isNull("msg")){
                                    msgText=jsonObject.optString("msg");
                                }
                                ToastUtil.show(PayTypeDialogActivity.this,msgText);
                                Logger.log((Object)"雷蛇下单失败：" + data);
                            }else {
                                JSONObject dataJson = new JSONObject(ApiClient.getInstance().parseResponse(data));
                                // On success, payment_url opens in WebViewActivity with ald_pay
                                // set to true, and this screen closes.
                                String url = dataJson.optString("payment_url");
                                double amount = Double.valueOf(dataJson.optString("amount"));
                                Intent intent = new Intent(PayTypeDialogActivity.this, WebViewActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("ald_pay", true);
                                startActivity(intent);
                                PayTypeDialogActivity.this.finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
                break;
            // Same flow as razer, except the page address is read from redirectUrl and no amount
            // is parsed.
            case "payer_max":
                ApiClient.getInstance().createUnifiedOrder(username, orderId, payType, productId, amount, new OnApiFinishListener() {
                    @Override
                    public void onFinish(String data) {
                        Logger.log((Object)("payermax下单返回：" + data));
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if(jsonObject.optInt("code")!=0){
                                String msgText="pay error";
                                if(!jsonObject.isNull("msg")){
                                    msgText=jsonObject.optString("msg");
                                }
                                ToastUtil.show(PayTypeDialogActivity.this,msgText);
                                Logger.log((Object)"payermax下单失败："+data);
                            }else{
                                JSONObject dataJson = new JSONObject(ApiClient.getInstance().parseResponse(data));
                                String url = dataJson.optString("redirectUrl");
                                Intent intent = new Intent(PayTypeDialogActivity.this, WebViewActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("ald_pay", true);
                                startActivity(intent);
                                PayTypeDialogActivity.this.finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
                break;
            // No unified order is placed. order_id, amount_pay and channel_product_id go straight
            // to the googlePay SDK as a JSON string.
            case "goole":
                JSONObject body = new JSONObject();
                try {
                    body.put("order_id", orderId);
                    body.put("amount_pay", amount);
                    body.put("channel_product_id", productId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Stores productId and amount in the application context before pay is called, so
                // the record exists whatever the SDK does next.
                PrefsUtil.savePurchase(GameSdkImpl.getInstance().mApplicationContext, productId, amount);

                UserSdk updateTimeBlocking2 = UserSdk.getInstance();
                updateTimeBlocking2.thirdPartySdks.googlePay.pay(this, body.toString(), new IResultInfoCallBack() {
                    @Override
                    public void onResultReceived(ResultInfo resultInfo) {
                    }
                });

                UserSdk s =  UserSdk.getInstance();
                IGoogle ggg = s.thirdPartySdks.googlePay;
                // The dialog closes and the screen finishes as soon as pay returns; the result
                // callback above does nothing on this screen.
                dialog.dismiss();
                PayTypeDialogActivity.this.finish();
                break;
            // This channel also skips the unified order: only order_id is sent to the ruStore SDK.
            case "rustore":
                Logger.log((Object)"rustore下单");
                dialog.dismiss();

                JSONObject data2 = new JSONObject();
                try {
                    data2.put("order_id", orderId);

                    UserSdk u = UserSdk.getInstance();
                    u.thirdPartySdks.ruStore.pay(this, data2.toString(), new IResultInfoCallBack() {
                        @Override
                        public void onResultReceived(ResultInfo resp) {
                            // Verification runs for the outer orderId on any result, whatever resp
                            // contains.
                            OrderManager.verifyRuStoreOrder(orderId, "token");
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Finishes right after the pay call returns, without waiting for the SDK's
                // callback.
                PayTypeDialogActivity.this.finish();
                break;
            // Same flow as payer_max: on success the page address comes from redirectUrl and opens
            // with ald_pay set to true.
            case "mis":
                ApiClient.getInstance().createUnifiedOrder(username, orderId, payType, productId, amount, new OnApiFinishListener() {
                    @Override
                    public void onFinish(String data) {
                        Logger.log((Object)("mispay下单返回：" + data));
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if(jsonObject.optInt("code")!=0){
                                String msgText="pay error";
                                if(!jsonObject.isNull("msg")){
                                    msgText=jsonObject.optString("msg");
                                }
                                ToastUtil.show(PayTypeDialogActivity.this,msgText);
                                Logger.log((Object)"mispay下单失败："+data);
                            }else{
                                JSONObject dataJson = new JSONObject(ApiClient.getInstance().parseResponse(data));
                                String url = dataJson.optString("redirectUrl");
                                Intent intent = new Intent(PayTypeDialogActivity.this, WebViewActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("ald_pay", true);
                                startActivity(intent);
                                PayTypeDialogActivity.this.finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
                break;
        }
    }

    /**
     * Uses the orientation stored on GameSdkImpl, so this screen matches the game's orientation.
     */
    @Override
    public int getScreenOrientation() {
        return GameSdkImpl.getInstance().screenOrientation;
    }

    /**
     * Every close plays the ald_bottom_in/ald_bottom_out transition, because
     * overridePendingTransition is called right after super.finish.
     */
    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(ResourceUtil.getResourceId(this, "anim", "ald_bottom_in"), ResourceUtil.getResourceId(this, "anim", "ald_bottom_out"));
    }


    /**
     * Window flags, bottom gravity and full-width wrap-content size are set before super.onCreate
     * and setContentView, so the activity appears as a full-width sheet along the bottom edge.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 设置界面样式，例如设置为全屏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);

        // 设置 Activity 位置在底部
        getWindow().setGravity(Gravity.BOTTOM);

        // 设置 Activity 大小
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Sets the opening transition to the same pair of animations that finish uses.
        this.overridePendingTransition(ResourceUtil.getResourceId(this, "anim", "ald_bottom_in"), ResourceUtil.getResourceId(this, "anim", "ald_bottom_out"));
        super.onCreate(savedInstanceState);
        ReportLog.log("show PayTypeDialogActivity");
        // 设置布局文件
        setContentView(ResourceUtil.getResourceId(this, "layout", "ald_pay_dialog"));
        // Only a null Intent is checked; if the "OrderInfo" extra is missing, orderInfo stays
        // null.
        if (getIntent() != null)
            orderInfo = (OrderInfo) getIntent().getSerializableExtra("OrderInfo");

        // 初始化视图
        initViews();
        // The price shown is always fetched for the "my_card" pay type, whichever channels are
        // visible. The request runs before the listeners are bound, but its result arrives later,
        // through the callback.
        loadConvertedAmount(orderInfo.getProducId(),"my_card");
        // 绑定点击监听器
        bindClickListeners();
    }


    /**
     * From here to the end, each override only calls super and adds no behaviour.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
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
    protected void onResume() {
        super.onResume();
    }

    /**
     * Left empty without calling super, so results from activities started here are not handled by
     * this class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
