/*
 * Callbacks that an IThird adapter calls to report SDK events back to the host: init, login,
 * logout, exit, payment and order creation.
 */
package com.cybenia.user.distribute;

import android.os.Handler;

import com.cybenia.api.ApiCallBack;
import com.cybenia.sdk.model.OrderInfo;

import java.util.HashMap;

import org.json.JSONObject;

public interface IThirdBack {
    void onInitFinished(final boolean success);
    /**
     * userInfo carries the third-party login data, and asyncCallBack is a Handler passed along for
     * the host's asynchronous reply.
     */
    void onLoginFinish(final boolean success, final JSONObject userInfo, final Handler asyncCallBack);
    void onLogout();
    void onExit(boolean hasExitDialog);
    void onPayFinish(final boolean success, final OrderInfo orderInfo);
    void onInit(final String thirdStatistics, final HashMap<String, String> status);
    /**
     * Asks the host to create an order id for orderInfo, with the answer delivered through
     * apiCall.
     */
    void getOrderId(JSONObject userInfo, OrderInfo orderInfo,ApiCallBack apiCall);

    void noticeOrder(JSONObject userInfo);
}
