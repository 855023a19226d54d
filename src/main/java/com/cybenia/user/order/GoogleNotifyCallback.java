/*
 * Forwards the server reply for a submitted Google order to OrderManager.handleOrderResult, always
 * with true as the first argument and the task's order id.
 */
package com.cybenia.user.order;

import com.cybenia.api.ApiCallBack;

class GoogleNotifyCallback implements ApiCallBack {
    final GoogleNotifyTask task;
    GoogleNotifyCallback(GoogleNotifyTask task){
        this.task = task;
    }
    @Override
    public void onFinish(String result) {
        OrderManager.handleOrderResult(true,result,this.task.orderId);
    }
}
