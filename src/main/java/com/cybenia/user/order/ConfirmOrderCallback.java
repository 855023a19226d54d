/*
 * Passes the server reply for a confirm call to OrderManager.handleOrderResult, always with true,
 * under the issuing task's order key.
 */
package com.cybenia.user.order;

import com.cybenia.api.ApiCallBack;

class ConfirmOrderCallback implements ApiCallBack {

    final ConfirmOrderTask task;

    ConfirmOrderCallback(ConfirmOrderTask task) {
        this.task = task;
    }

    @Override
    public void onFinish(String s) {
        OrderManager.handleOrderResult(true, s, task.orderKey);
    }
}
