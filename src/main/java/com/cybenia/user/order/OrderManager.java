/*
 * Keeps unfinished payment orders in local storage and replays them to the server. saveOrder2 and
 * saveUrlOrder store each order as a JSON string through OrderPrefs: the first under its order id,
 * the second under a random "url_" key. resumePendingOrders reads every stored entry back and
 * resends it. Each response goes to handleOrderResult, which reads the server code and removes the
 * entry. The remaining methods hand their network work to ThreadManager tasks and return at once.
 */
package com.cybenia.user.order;

import app.sdk.util.Prefs;
import app.sdk.util.ToastUtil;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.InnerOrderInfo;
import com.cybenia.user.distribute.IResultInfoCallBack;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import com.cybenia.common.util.thread.ThreadManager;

/**
 * 订单管理器 - 负责订单的持久化存储和恢复查询
 * <p>
 * 主要功能：
 * 1. 订单信息的本地持久化存储（使用SharedPreferences）
 * 2. 订单状态的查询和同步
 * 3. 未完成订单的重新通知
 * 4. Google Play支付订单的通知处理
 */
public class OrderManager {

    /**
     * 保存订单信息到本地存储
     * 订单信息包含支付载荷、时间戳和支付类型，用于后续的订单查询和恢复
     *
     * @param context 应用上下文
     * @param orderId 订单号（作为存储的key）
     * @param payload  支付载荷数据
     * @param ts       订单时间戳
     * @param payType  支付类型标识
     */
    public static void saveOrder2(Context context, String orderId, String payload, String ts, String payType) {
        // 构造订单JSON对象，包含恢复查询所需的所有信息
        JSONObject orderJson = new JSONObject();
        // These three keys must match the optString keys read back in resumePendingOrders.
        try {
            orderJson.put("p", payload);              // 支付载荷
            orderJson.put("ts", ts);                 // 时间戳
            orderJson.put("payType", payType);       // 支付类型
            FLogger.d("IapManager saveOrder() pay_type " + payType);
        } catch (JSONException e) {
            // If a put fails, whatever was already put is still stored by the next line.
            e.printStackTrace();
        }
        // The key is the order id, which handleOrderResult later passes to removeOrder.
        OrderPrefs.putOrder(context, orderId, orderJson.toString());
    }

    /**
     * 保存URL类型的订单信息
     * 用于保存直接通知服务器的订单信息
     *
     * @param context 应用上下文
     * @param url      服务器URL地址
     * @param params   请求参数
     */
    public static void saveUrlOrder(Context context, String url, Map<String, String> params) {
        JSONObject orderJson = new JSONObject();
        try {
            orderJson.put("url", url);                              // 服务器URL
            // The map is stored as a nested JSON string, so {a=1} becomes "{\"a\":\"1\"}" and is
            // later posted as that one string.
            orderJson.put("map_info", new JSONObject(params).toString());  // 请求参数
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 使用UUID作为key前缀以区分URL类型订单
        OrderPrefs.putOrder(context, "url_" + UUID.randomUUID().toString(), orderJson.toString());
    }

    /**
     * 移除已保存的订单信息
     * 订单处理完成后调用，避免重复查询
     *
     * @param context 应用上下文
     * @param orderId 订单号
     */
    public static void removeOrder(Context context, String orderId) {
        // Called by handleOrderResult with the same key the entry was stored under.
        OrderPrefs.deleteOrder(context, orderId);
    }

    /**
     * 恢复未完成的订单
     * 重新发起订单通知请求
     * 处理两种类型的订单：URL直接通知类型和标准支付类型
     *
     * @param activity 当前Activity上下文
     */
    public static void resumePendingOrders(Activity activity) {
        Map<String, ?> orders = OrderPrefs.getAllOrders(activity);
        // With no stored orders there is nothing to resend.
        if (orders == null || orders.size() <= 0) {
            return;
        }
        // 遍历所有待处理订单
        for (String orderId : orders.keySet()) {
            // The value is fetched again by key instead of being taken from the map.
            String order = OrderPrefs.getOrder(activity, orderId);

            // URL类型订单：直接调用接口通知
            if (orderId.startsWith("url_")) {
                try {
                    JSONObject orderJson = new JSONObject(order);
                    String url = orderJson.optString("url");
                    String params = orderJson.optString("map_info");
                    // The post is asynchronous, so the loop does not wait, and each callback keeps
                    // its own orderId.
                    ApiClient.getInstance().postFormParams(url, params, new ApiCallBack() {
                        @Override
                        public void onFinish(String result) {
                            // With notifyGame false the entry is removed on success and on failure
                            // alike, so it stays stored only until a response arrives.
                            handleOrderResult(false, result, orderId);
                        }
                    });
                } catch (JSONException e) {
                    // An entry that is not valid JSON is skipped and stays in storage.
                    e.printStackTrace();
                }
            } else {
                // 标准支付订单：调用notifyPay接口
                try {
                    JSONObject orderJson = new JSONObject(order);
                    // optString gives "" for a missing key, so an incomplete record is still sent,
                    // with empty fields.
                    String p = orderJson.optString("p");
                    String ts = orderJson.optString("ts");
                    String payType = orderJson.optString("payType");
                    FLogger.d("IapManager queryOrder() pay_type " + payType);
                    ApiClient.getInstance().notifyPay(p, ts, payType, new ApiCallBack() {
                        @Override
                        public void onFinish(String result) {
                            handleOrderResult(false, result, orderId);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 通知Google订单支付结果
     * 上报通知数据后，在后台线程向SDK服务器提交订单并处理返回结果
     */
    public static void notifyGoogleOrder(String orderId, String packageName, String productId, String purchaseToken) {
        // 读取本地保存的数据
        String amount = Prefs.getString2(GameSdkImpl.getInstance().mActivity, productId);
        // The amount is read from Prefs under the product id; if it or the order id is null or
        // empty, nothing is reported or submitted.
        if (TextUtils.isEmpty(orderId) || orderId.equals("") || TextUtils.isEmpty(amount) || amount.equals("")) {
            // 确保重要参数没有丢失
            return;
        }
        // 上报订单通知数据
        String reportText = orderId + "||" + packageName + "||" + productId + "||" + purchaseToken + "||" + amount;
        // The report joins five fields with "||", for example "o1||pkg||p1||tok||0.99" for order
        // o1 and amount 0.99.
        try {
            // The report's response is only logged, and an IOException is caught, so the
            // submission below runs either way.
            ApiClient.getInstance().reportWxEvent("oversea_sdk_google",
                    "pay_apiCurrentGoogleNotify",
                    reportText,
                    "consume-success", new ApiCallBack() {
                        @Override
                        public void onFinish(String result) {
                            Log.d("google---result",result);

                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
        }
        FLogger.d("apiCurrentGoogleNotify()");
        // The server submission runs on a background thread once the report has been sent,
        // whatever the report's outcome.
        ThreadManager.getInstance().execute(new GoogleNotifyTask(amount,orderId,packageName,productId,purchaseToken));
    }

    /**
     * 查询订单支付结果
     * 在后台线程发起查询并处理返回结果
     *
     * @param orderId  订单存储的key
     * @param authCode MyCard的授权码
     */
    public static void queryOrder2(String orderId, String authCode) {
        // Returns at once; the query and its result handling run on a background thread.
        ThreadManager.getInstance().execute(new QueryOrderTask(orderId, authCode));
    }

    /**
     * 在后台线程发起订单通知并处理返回结果
     *
     * @param orderId   订单存储的key
     * @param token     RuStore的购买token
     */
    public static void retryOrder(String orderId,String token){
        // Returns at once; the resend runs as a RetryOrderTask on a background thread.
        ThreadManager.getInstance().execute(new RetryOrderTask(orderId,token));
    }

    /**
     * 支付成功之后将支付信息通知相应服务器
     */
    public static void submitPayResult(String orderId, String amount, String purchaseData, String signature, IResultInfoCallBack callBack) {
        // The callBack goes to SubmitOrderTask, which runs off the calling thread.
        ThreadManager.getInstance().execute(new SubmitOrderTask(amount, orderId, purchaseData, signature, callBack));
    }

    /**
     * 处理订单API回调结果
     * 统一处理所有订单相关API的返回结果，包括成功和失败的情况
     *
     * @param notifyGame 为true时把支付结果回调给游戏；失败时保留本地订单
     * @param result     API返回的结果JSON字符串
     * @param orderId    订单号
     */
    public static void handleOrderResult(boolean notifyGame, String result, String orderId) {
        FLogger.d("orderNotifyResult:" + result);
        boolean ret = false;
        String errMsg = "";
        try {
            JSONObject resultJson = new JSONObject(result);
            // Success means "code" is 0; optInt also gives 0 when "code" is absent, so {} counts
            // as success while {"code":1,"msg":"x"} fails with errMsg "x".
            ret = resultJson.optInt("code") == 0;
            if (!ret) errMsg = resultJson.optString("msg");
        } catch (JSONException e) {
            // A reply that is not JSON is a failure with an empty errMsg.
            ret = false;
        }
        if (ret) {
            if (notifyGame) {
                // The game receives the shared InnerOrderInfo instance, not data from this
                // response.
                GameSdkImpl.getInstance().onPayCallBack(ret, InnerOrderInfo.getInstance());
            }
            // The application context is used, so removal does not depend on any activity.
            OrderManager.removeOrder(GameSdkImpl.getInstance().mApplicationContext, orderId);
        } else {
            if (notifyGame) {
                // The toast may be empty when the reply could not be parsed.
                ToastUtil.showToast(errMsg);
                GameSdkImpl.getInstance().onPayCallBack(ret, InnerOrderInfo.getInstance());
            } else {
                // Without notifyGame a failed order is dropped as well.
                OrderManager.removeOrder(GameSdkImpl.getInstance().mApplicationContext, orderId);
            }
        }
    }
}
