/*
 * Passes a channel's SdkCallback calls on to the game's AldGameManger.SDKCallback and creates
 * orders through GameSdkImpl. Init, logout and exit pass straight through to the game callback,
 * which must be non-null. createOrder parses the order response and fills the OrderInfo with the
 * server order id, the channel product id and the optional amount. It then stores the OrderInfo in
 * the InnerOrderInfo singleton. On a failed code or unparsable JSON, it reports a failed payment
 * to GameSdkImpl's callback instead.
 */
package app.sdk.listener.impl;

import android.app.Activity;
import android.text.TextUtils;

import app.sdk.advert.AdvertDispatcher;
import app.sdk.listener.OrderCreator;
import app.sdk.listener.SdkBridge;
import app.sdk.listener.SdkCallback;

import com.cybenia.api.ApiClient;
import com.cybenia.api.ApiCallBack;
import com.cybenia.sdk.AldGameManger;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.InnerOrderInfo;
import com.cybenia.sdk.model.OrderInfo;

import org.json.JSONException;
import org.json.JSONObject;
import app.sdk.util.ToastUtil;

public class SdkCallbackImpl implements SdkCallback, OrderCreator {

    /**
     * Used only as the toast context when order creation returns a nonzero code.
     */
    Activity activity;
    AldGameManger.SDKCallback sdkCallback;
    SdkBridge bridge;

    public SdkCallbackImpl(final Activity activity, AldGameManger.SDKCallback callback, SdkBridge bridge, AdvertDispatcher dispatcher) {
        this.activity = activity;
        this.bridge = bridge;
        this.sdkCallback = callback;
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
    public void onExit(boolean is3rdExitDlg) {
        sdkCallback.onExit(is3rdExitDlg);
    }

    @Override
    public void createOrder(OrderInfo orderInfo, final String platformOrderId, final ApiCallBack listener) {
        GameSdkImpl.getInstance().orderCreate(orderInfo, platformOrderId, null, new ApiCallBack() {
            @Override
            public void onFinish(String response) {
                try {
                    // Whatever the branch, the listener receives the original response string, not
                    // the decrypted or parsed data, so it must parse the response itself.
                    JSONObject info = new JSONObject(response);
                    int code = info.optInt("code");
                    if (0 == code) {
                        String dataStr = info.optString("data");
                        // When data is missing, optString gives an empty string, which fails to
                        // parse and lands in the JSONException branch.
                        JSONObject info2 = new JSONObject(dataStr);
                        String d = info2.optString("d");
                        if (!TextUtils.isEmpty(d)) {
                            // 如果为d，解密整个响应
                            dataStr = ApiClient.getInstance().parseResponse(response);
                        }

                        // 获取订单数据
                        JSONObject data = new JSONObject(dataStr);
                        String orderId = data.optString("order_id");
                        String amount = data.optString("amount_pay");
                        String productId = data.optString("channel_product_id");
                        orderInfo.setAldOrderId(orderId);
                        orderInfo.setChannelProductId(productId);
                        // amount_pay is not always sent. When present it must be a numeric
                        // string, e.g. "6.99" becomes 6.99; when absent, the game's amount is kept.
                        if (data.has("amount_pay")) {
                            orderInfo.setAmount(Double.parseDouble(amount));
                        }
                        // The filled OrderInfo is stored before the listener runs, so the listener
                        // can read it from InnerOrderInfo.
                        InnerOrderInfo.getInstance().setOrderInfo(orderInfo);

                        listener.onFinish(response);
                    } else {
                        String msg = info.optString("msg");
                        ToastUtil.showToast(activity, msg);
                        // For any nonzero code, the payment is reported as failed before the
                        // listener is notified.
                        GameSdkImpl.getInstance().mSdkCallback.onPayFinished(false, null);
                        listener.onFinish(response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    GameSdkImpl.getInstance().mSdkCallback.onPayFinished(false, null);
                    listener.onFinish(response);
                }
            }
        });
    }
}
