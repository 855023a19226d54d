/*
 * Runnable that submits a completed purchase. It fires the pay-finish advertising event with the
 * amount, then sends order id, amount, purchase data and signature through ApiClient. A
 * SubmitOrderCallback passes the result back to the stored callback.
 */
package com.cybenia.user.order;

import app.sdk.advert.AdvertManager;

import com.cybenia.api.ApiClient;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.distribute.IResultInfoCallBack;

class SubmitOrderTask implements Runnable {

    final String amount;
    final String orderId;
    final String purchaseData;
    final String signature;
    final IResultInfoCallBack callback;

    SubmitOrderTask(String amount, String orderId, String purchaseData, String signature, IResultInfoCallBack callback) {
        this.amount = amount;
        this.orderId = orderId;
        this.purchaseData = purchaseData;
        this.signature = signature;
        this.callback = callback;
    }

    @Override
    public void run() {
       
            // This event is sent before the server call and whatever its outcome turns out to be.
            AdvertManager.getInstance().notifyStatus(GameSdkImpl.getInstance().mApplicationContext, AdvertStatusEnum.SDK_PAY_FINISH,amount);

        ApiClient.getInstance().payHuawei(orderId, amount, purchaseData, signature, new SubmitOrderCallback(this));
    }
}
