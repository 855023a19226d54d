/*
 * Passes the server reply for a notify call to OrderManager.handleOrderResult, always with true,
 * under the issuing task's order key.
 */
package com.cybenia.user.order;

import com.cybenia.api.ApiCallBack;

class NotifyOrderCallback implements ApiCallBack {

    final NotifyOrderTask task;

    NotifyOrderCallback(NotifyOrderTask task) {
        this.task = task;
    }

    @Override
    public void onFinish(String s) {
        OrderManager.handleOrderResult(true, s, task.orderKey);
    }
}
