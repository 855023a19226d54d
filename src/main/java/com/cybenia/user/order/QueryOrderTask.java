/*
 * When run, sends the order id and auth code through ApiClient.notifyMycard and routes the reply
 * to QueryOrderCallback.
 */
package com.cybenia.user.order;

import com.cybenia.api.ApiClient;

class QueryOrderTask implements Runnable{
    final String orderId;

    final String authCode;

    QueryOrderTask(String orderId,String authCode){
        this.orderId = orderId;
        this.authCode = authCode;
    }

    @Override
    public void run() {
        ApiClient.getInstance().notifyMycard(this.orderId,this.authCode,new QueryOrderCallback(this));
    }
}
