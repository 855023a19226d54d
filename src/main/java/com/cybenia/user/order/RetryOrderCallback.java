/*
 * Passes the reply to RetryOrderTask's notifyRustore call on to OrderManager.handleOrderResult
 * with true and the task's order id.
 */
package com.cybenia.user.order;

import com.cybenia.api.ApiCallBack;

class RetryOrderCallback implements ApiCallBack {
    final RetryOrderTask task;
    RetryOrderCallback(RetryOrderTask task){
        this.task = task;
    }

    @Override
    public void onFinish(String result) {
        OrderManager.handleOrderResult(true,result,this.task.orderId);
    }
}
