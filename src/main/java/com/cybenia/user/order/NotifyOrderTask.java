/*
 * Runnable that sends an order key and payload through an ApiClient notify call, with a
 * NotifyOrderCallback holding this task to receive the reply.
 */
package com.cybenia.user.order;

import com.cybenia.api.ApiClient;

class NotifyOrderTask implements Runnable {

    final String orderKey;
    final String payload;

    NotifyOrderTask(String orderKey, String payload) {
        this.orderKey = orderKey;
        this.payload = payload;
    }

    @Override
    public void run() {
        ApiClient.getInstance().notifyMycard(orderKey, payload, new NotifyOrderCallback(this));
    }
}
