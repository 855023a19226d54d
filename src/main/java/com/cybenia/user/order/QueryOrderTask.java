package com.cybenia.user.order;

import com.cybenia.api.ApiClient;

class QueryOrderTask implements Runnable{
    final String targetUserId;

    final String orderNo;

    QueryOrderTask(String orderId,String orderNumber){
        this.targetUserId = orderId;
        this.orderNo = orderNumber;
    }

    @Override
    public void run() {
        ApiClient.getInstance().notifyMycard(this.targetUserId,this.orderNo,new QueryOrderCallback(this));
    }
}
