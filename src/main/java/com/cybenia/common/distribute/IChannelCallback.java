/*
 * Receives a channel's results (init, login, logout, exit and payment) and its order requests, and
 * passes them on to the SDK. ChannelCallbackImpl implements it by forwarding to an
 * AldGameManger.SDKCallback.
 */
package com.cybenia.common.distribute;

import android.os.Handler;

import com.cybenia.api.ApiCallBack;
import com.cybenia.sdk.model.OrderInfo;

import java.util.HashMap;

import org.json.JSONObject;

public interface IChannelCallback extends IOrderCreateDelay{

    void onInitFinished(boolean status);

    void onLoginFinish(boolean status, JSONObject data, Handler loginHandler);

    void onLogout();

    void onExit(boolean status);

    void onPayFinish(boolean status, OrderInfo orderInfo);

    void onInit(String channelId, HashMap<String,String> configData);



    void getOrderId(JSONObject channelJson, OrderInfo orderInfo, ApiCallBack resultInfoCallBack);

    void noticeOrder(JSONObject orderResult);


    void noticeOrder(JSONObject resultInfo,IPayNotifyBack back);


}
