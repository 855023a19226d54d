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
    final String googleStr;

    final String token;

    final String orderId;

    final String googleOrderId;

    final String payInfStr;

    GoogleNotifyTask(String googleStr, String token, String orderId, String googleOrderId, String payInfStr) {
        this.googleStr = googleStr;
        this.token = token;
        this.orderId = orderId;
        this.googleOrderId = googleOrderId;
        this.payInfStr = payInfStr;
    }

    @Override
    public void run() {
        // 上报支付完成事件到广告系统
        MainModule.getInstance().getDataReportModule().notifyAdvertReport(GameSdkImpl.getInstance().mApplicationContext, AdvertStatusEnum.SDK_PAY_FINISH, this.googleStr);

        // 调用SDK服务器API提交Google订单
        ApiClient.getInstance().createGoogleOrder(this.token, this.orderId, this.googleOrderId, this.payInfStr
                , ConfigReader.readConfig(GameSdkImpl.getInstance().mActivity, "google-signin-client_id", "")
                , this.googleStr,new GoogleNotifyCallback(this));
    }
}
