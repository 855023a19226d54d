/*
 * Adapts the SDK's callback to GameSdkCallback by forwarding init, logout and exit, and creates
 * server orders for payment. createOrder asks GameSdkImpl to create the order, fills the OrderInfo
 * from the reply and stores it in InnerOrderInfo. In each handled path it hands the raw response
 * to the caller's callback.
 */
package sdk.callback.impl;

import sdk.advert.report.AdvertDispatcher;
import sdk.callback.GameSdkCallback;
import sdk.callback.SdkPlatform;
import app.sdk.listener.OrderCreator;

import app.sdk.util.ToastUtil;

import android.app.Activity;
import android.text.TextUtils;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.sdk.AldGameManger;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.InnerOrderInfo;
import com.cybenia.sdk.model.OrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderAdapter implements GameSdkCallback, OrderCreator {
    Activity activity;
    AldGameManger.SDKCallback sdkCallback;
    SdkPlatform platform;

    public PayOrderAdapter(Activity activity, AldGameManger.SDKCallback sdkCallback, SdkPlatform platform, AdvertDispatcher dispatcher) {

        this.activity = activity;
        this.platform = platform;
        this.sdkCallback = sdkCallback;
    }

    @Override
    public void onInitFinished(boolean success) {
        sdkCallback.onInitFinished(success);
    }

    @Override
    public void onLogout() {
        sdkCallback.onLogout();
    }

    @Override
    public void onExit(boolean success) {
        sdkCallback.onExit(success);
    }

    @Override
    public void createOrder(OrderInfo orderInfo, final String passBack,  final ApiCallBack callback) {
        GameSdkImpl.getInstance().orderCreate(orderInfo, passBack, null, new ApiCallBack() {
            @Override
            public void onFinish(String s) {
                try {
                    JSONObject result = new JSONObject(s);
                    int code = result.optInt("code");
                    if (code != 0) {
                        ToastUtil.showToast(activity, result.optString("msg"));
                        GameSdkImpl.getInstance().mSdkCallback.onPayFinished(false, null);
                        callback.onFinish(s);
                        return;
                    }
                    String res = result.optString("data");
                    // 返回数据加密时先解密
                    if (!TextUtils.isEmpty(new JSONObject(res).optString("d"))) {
                        res = ApiClient.getInstance().decryptResponse(s);
                    }
                    // Example: data
                    // {"order_id":"A1","amount_pay":"6.00","channel_product_id":"p1"} sets the ald
                    // order id to A1, the channel product to p1 and the amount to 6.0.
                    JSONObject data = new JSONObject(res);
                    String order_id =  data.optString("order_id");
                    String amount_pay = data.optString("amount_pay");
                    String channel_product_id = data.optString("channel_product_id");
                    orderInfo.setAldOrderId(order_id);
                    orderInfo.setChannelProductId(channel_product_id);
                    // amount_pay is not always sent; when absent, the game's amount is kept.
                    if (data.has("amount_pay")) {
                        orderInfo.setAmount(Double.parseDouble(amount_pay));
                    }
                    InnerOrderInfo.getInstance().setOrderInfo(orderInfo);
                    callback.onFinish(s);
                }  catch (JSONException e) {
                    e.printStackTrace();
                    GameSdkImpl.getInstance().mSdkCallback.onPayFinished(false, null);
                    callback.onFinish(s);
                }
            }
        });
    }


}
