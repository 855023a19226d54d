/*
 * Lets at most one caller send a given order. tryLockOrder refuses an id that is already persisted
 * as sent or that sits in the in-memory set, and otherwise claims it. The caller then ends with
 * markSent, which releases the id and persists it, or markFailed, which only releases it so a
 * later attempt can claim it again. The set is static, so an id claimed through one guard blocks
 * every guard in the process.
 */
package com.cybenia.data.report.order;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class OrderSendGuard {
    private final OrderCacheManager cacheManager;
    private static final Set<String> inProgressOrders = new HashSet<>();

    public OrderSendGuard(Context context) {
        this.cacheManager = new OrderCacheManager(context);
    }

    /**
     * 尝试锁定订单，返回是否可以发送
     */
    public synchronized boolean tryLockOrder(String orderId) {
        if (cacheManager.isOrderSent(orderId)) {
            return false; // 订单已发送，不允许再次发送
        }
        if (inProgressOrders.contains(orderId)) {
            return false; // 订单正在处理中，不允许再次发送
        }

        inProgressOrders.add(orderId); // 锁定订单，防止并发问题
        return true;
    }

    /**
     * 标记订单发送成功
     */
    public synchronized void markSent(String orderId) {
        inProgressOrders.remove(orderId); // 移除内存中的状态
        cacheManager.markOrderAsSent(orderId); // 将状态持久化到缓存
    }

    /**
     * 发送失败，移除锁定状态
     */
    public synchronized void markFailed(String orderId) {
        inProgressOrders.remove(orderId); // 移除内存中的锁定状态
    }
}
