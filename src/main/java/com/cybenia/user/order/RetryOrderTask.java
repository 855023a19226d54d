/*
 * When run, sends the order id and token through ApiClient.notifyRustore, with RetryOrderCallback
 * taking the reply.
 */
package com.cybenia.user.order;

import com.cybenia.api.ApiClient;

class RetryOrderTask implements Runnable{
    final String orderId;

    final String token;

    RetryOrderTask(String orderId,String token){
        this.orderId = orderId;
        this.token = token;
    }

    @Override
    public void run() {
        ApiClient.getInstance().notifyRustore(this.orderId,this.token,new RetryOrderCallback(this));
    }
}
