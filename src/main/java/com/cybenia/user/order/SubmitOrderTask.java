package com.cybenia.user.order;

import app.sdk.advert.AdvertManager;

import com.cybenia.api.ApiClient;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.distribute.IResultInfoCallBack;

class SubmitOrderTask implements Runnable {

    final String orderId;
    final String orderKey;
    final String payload;
    final String payType;
    final IResultInfoCallBack callback;

    SubmitOrderTask(String orderId, String orderKey, String payload, String payType, IResultInfoCallBack callback) {
        this.orderId = orderId;
        this.orderKey = orderKey;
        this.payload = payload;
        this.payType = payType;
        this.callback = callback;
    }

    @Override
    public void run() {
       
            AdvertManager.getInstance().notifyStatus(GameSdkImpl.getInstance().mApplicationContext, AdvertStatusEnum.SDK_PAY_FINISH,orderId);

        ApiClient.getInstance().payHuawei(orderKey, orderId, payload, payType, new SubmitOrderCallback(this));
    }
}
