/*
 * Hands the reply to QueryOrderTask's notifyMycard call to OrderManager.handleOrderResult with
 * true and the task's order id.
 */
package com.cybenia.user.order;

import com.cybenia.api.ApiCallBack;

class QueryOrderCallback implements ApiCallBack {
    final QueryOrderTask task;
    QueryOrderCallback(QueryOrderTask task){
        this.task = task;
    }
    @Override
    public void onFinish(String result) {
        OrderManager.handleOrderResult(true,result,this.task.orderId);
    }
}
