/*
 * Tracks one pending payment order and reports it once the server confirms it paid.
 * setCurrentOrder keeps the id in memory and in preferences; checkAndReportOrder later reads it
 * back and asks ApiClient for the order's status. When the status is 1 and the OrderSendGuard lock
 * is won, the amounts are sent to the data report module as a pay-finished event. The cached order
 * is then cleared if it is still the one checked, and the guard marks the id sent.
 */
package com.cybenia.data.report;

import android.app.Activity;
import android.text.TextUtils;

import com.cybenia.api.ApiClient;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.common.MainModule;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.data.report.order.OrderSendGuard;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.sdk.GameSdkImpl;

import org.json.JSONException;
import org.json.JSONObject;
import com.cybenia.common.util.futils.FLogger;
import app.sdk.util.Prefs;

public class OrderReportManager {

    /**
     * Preference key under which the pending order id is stored.
     */
    private String REPORT_SP_ORDERID = "REPORT_SP_ORDERID";
    private String currentOrderId;
    private OrderSendGuard guard;


    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile OrderReportManager instance = null;

    private OrderReportManager() {
        guard = new OrderSendGuard(GameSdkImpl.getInstance().mApplicationContext);
    }

    public static OrderReportManager getInstance() {
        if (instance == null) {
            synchronized (OrderReportManager.class) {
                if (instance == null) {
                    instance = new OrderReportManager();
                }
            }
        }
        return instance;
    }

    public void setCurrentOrder(Activity activity, String orderId) {
        FLogger.d("设置查单上报数据时机，orderId:" + orderId);
        currentOrderId = orderId;
        // Storing it as well keeps the id findable by cachedOrderId after the in-memory field is
        // lost, as in a new process.
        Prefs.putString(activity, REPORT_SP_ORDERID, orderId);
    }


    /**
     * The cached order: the in-memory id wins; the stored id is used only when memory is empty.
     * With neither, "".
     */
    private String cachedOrderId(Activity activity) {
        String spOrderId = Prefs.getString2(activity, REPORT_SP_ORDERID);
        if (!TextUtils.isEmpty(currentOrderId)) {
            return currentOrderId;
        } else if (!TextUtils.isEmpty(spOrderId)) {
            return spOrderId;
        }
        return "";
    }

    public void checkAndReportOrder(Activity activity) {
        String checkOrderStr = cachedOrderId(activity);
        // With no cached order, no request is sent.
        if (TextUtils.isEmpty(checkOrderStr)) {
            return;
        }
        // Public so an explicit id can also be checked without going through the cache.
        checkOrderToReport(activity, checkOrderStr);

    }

    public void checkOrderToReport(Activity activity, String order_id) {
        // The requested id is kept for step 3; the response's order_id below is a separate value.
        final String checkedOrderId = order_id;
        ApiClient.getInstance().apiCheckStatus(order_id, new IResultInfoCallBack() {
            @Override
            public void onResult(ResultInfo result) {
                // A non-zero code only logs, leaving the cached order for a later check.
                if (result.code != 0) {
                    FLogger.d("订单查询返回：" + result.msg);
                    return;
                }
                JSONObject dataJsonObject = null;
                try {
                    dataJsonObject = new JSONObject(result.data);
                    String amountUsd = dataJsonObject.optString("amount_usd", "");
                    String amountReal = dataJsonObject.optString("amount_real", "");
                    String currency = dataJsonObject.optString("currency", "");
                    // A missing status defaults to 0 and so counts as not paid.
                    int status = dataJsonObject.optInt("status", 0);
                    // Shadows the parameter; the guard and the report use the id from the server's
                    // response.
                    String order_id = dataJsonObject.optString("order_id", "");
                    JSONObject payObject = new JSONObject();
                    payObject.put("amountUsd", amountUsd);
                    payObject.put("amountReal", amountReal);
                    payObject.put("currency", currency);
                    payObject.put("ald_orderid", order_id);
                    // Any other status leaves the cached order in place, so a later
                    // checkAndReportOrder asks again.
                    if (status == 1) {
                        FLogger.d("订单查询完成-成功");
                        // 1. 先加锁
                        if (guard.tryLockOrder(order_id)) {
                            FLogger.d("订单发给媒体中");
                            // 2. 执行业务上报
                            MainModule.getInstance().getDataReportModule().notifyAdvertReport(GameSdkImpl.getInstance().mApplicationContext, AdvertStatusEnum.SDK_PAY_FINISH, payObject);
                            // 3. 移除当前订单
                            if (TextUtils.equals(checkedOrderId, cachedOrderId(activity))) {
                                clearCacheCurrentOrder(activity);
                            }
                            // 4. 成功后再标记为已发送
                            guard.markSent(order_id);
                        } else {
                            // Lock refused: the id is already sent or in progress, so nothing is
                            // reported or cleared.
                            FLogger.d("OrderSend订单已发送或正在发送中，跳过: " + order_id);
                        }
                    }

                } catch (JSONException e) {
                    // Malformed data is only logged; the cached order is left for a later check.
                    FLogger.d("订单查询解析失败：" + e.getMessage());
                }
            }
        });
    }

    public void clearCacheCurrentOrder(Activity activity) {
        Prefs.putString(activity, REPORT_SP_ORDERID, "");
        // Null and the empty stored value both read as empty in cachedOrderId, which then returns
        // "".
        currentOrderId = null;
    }


}
