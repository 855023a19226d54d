package com.cybenia.user.order;

import com.cybenia.api.ApiClient;

class RetryOrderTask implements Runnable{
    final String orderId;

    final String orderNumber;

    RetryOrderTask(String orderId,String orderNumber){
        this.orderId = orderId;
        this.orderNumber = orderNumber;
    }

    @Override
    public void run() {
        ApiClient.getInstance().notifyRustore(this.orderId,this.orderNumber,new RetryOrderCallback(this));
    }
}
