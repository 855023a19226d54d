/*
 * Records in a private SharedPreferences file which order ids have been sent, as one boolean entry
 * per id keyed by the prefix plus the id, so the record outlives the process. Each write goes
 * through apply, which updates memory at once and writes to disk in the background.
 */
package com.cybenia.data.report.order;

import android.content.Context;
import android.content.SharedPreferences;

public class OrderCacheManager {
    private static final String PREF_NAME = "order_send_cache";
    private static final String KEY_ORDER_PREFIX = "order_";

    private SharedPreferences sharedPreferences;

    public OrderCacheManager(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 标记订单为已发送
     */
    public void markOrderAsSent(String orderId) {
        sharedPreferences.edit().putBoolean(KEY_ORDER_PREFIX + orderId, true).apply();
    }

    /**
     * 检查订单是否已发送
     */
    public boolean isOrderSent(String orderId) {
        return sharedPreferences.getBoolean(KEY_ORDER_PREFIX + orderId, false);
    }

    /**
     * 清理单个订单的缓存记录
     */
    public void clearOrder(String orderId) {
        sharedPreferences.edit().remove(KEY_ORDER_PREFIX + orderId).apply();
    }

    /**
     * 清理所有订单的缓存记录
     */
    public void clearAll() {
        // Wipes the whole preferences file, including any keys that lack the order prefix.
        sharedPreferences.edit().clear().apply();
    }
}
