/*
 * Runnable that sends an order key and payload through an ApiClient notify call, with a
 * ConfirmOrderCallback holding this task to receive the reply.
 */
package com.cybenia.user.order;

import com.cybenia.api.ApiClient;

class ConfirmOrderTask implements Runnable {

    final String orderKey;
    final String payload;

    ConfirmOrderTask(String orderKey, String payload) {
        this.orderKey = orderKey;
        this.payload = payload;
    }

    @Override
    public void run() {
        ApiClient.getInstance().notifyRustore(orderKey, payload, new ConfirmOrderCallback(this));
    }
}
