package com.cybenia.user.order;

import com.cybenia.api.OnApiFinishListener;

class NotifyOrderCallback implements OnApiFinishListener {

    final NotifyOrderTask task;

    NotifyOrderCallback(NotifyOrderTask task) {
        this.task = task;
    }

    @Override
    public void onFinish(String s) {
        OrderManager.handleOrderResult(true, s, task.orderKey);
    }
}
