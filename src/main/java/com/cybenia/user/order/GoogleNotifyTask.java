/*
 * Submits a finished Google Play purchase to the SDK server on whatever thread runs it. The
 * purchase details are kept as final fields, so GoogleNotifyCallback can read the order id when
 * the reply comes.
 */
package com.cybenia.user.order;

import com.cybenia.api.ApiClient;
import com.cybenia.common.MainModule;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.sdk.GameSdkImpl;

import app.sdk.util.ConfigReader;
import sdk.advert.report.AdvertReporter;

/**
 * Google订单通知任务
 * 处理Google Play支付成功后的订单通知流程
 * <p>
 * 功能说明：
 * 1. 使用广告上报系统记录支付完成事件
 * 2. 调用SDK服务器API提交Google订单
 * 3. 根据返回结果通知游戏订单支付成功或失败
 */
class GoogleNotifyTask implements Runnable {
    final String amount;

    final String orderId;

    final String packageName;

    final String productId;

    final String purchaseToken;

    GoogleNotifyTask(String amount, String orderId, String packageName, String productId, String purchaseToken) {
        this.amount = amount;
        this.orderId = orderId;
        this.packageName = packageName;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }

    /**
     * The pay-finish event is reported with the amount before the server call, so it is sent
     * whatever the server replies. The client id comes from ConfigReader using the current
     * activity, with an empty string when unset.
     */
    @Override
    public void run() {
        // 上报支付完成事件到广告系统
        MainModule.getInstance().getDataReportModule().notifyAdvertReport(GameSdkImpl.getInstance().mApplicationContext, AdvertStatusEnum.SDK_PAY_FINISH, this.amount);

        // 调用SDK服务器API提交Google订单
        ApiClient.getInstance().createGoogleOrder(this.orderId, this.packageName, this.productId, this.purchaseToken
                , ConfigReader.readConfig(GameSdkImpl.getInstance().mActivity, "google-signin-client_id", "")
                , this.amount,new GoogleNotifyCallback(this));
    }
}
