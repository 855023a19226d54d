/*
 * Keeps order data as text in a private SharedPreferences file, keyed by order number, through
 * static put, get-all, get-one and remove helpers. Writes use commit, so they finish synchronously
 * before returning, and putOrder passes the commit result back to the caller.
 */
package com.cybenia.user.order;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class OrderStorage {

    private static final String SHARE_PREFERENCE_FILE_NAME = "ald_game_order";

    /**
     * 保存订单信息
     *
     * @param context
     * @param key     订单号
     * @param value   订单JSON数据
     * @return
     */
    public static boolean putOrder(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARE_PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        return editor.commit();

    }

    /**
     * 获取所有订单信息
     *
     * @param context
     * @return
     */
    public static Map getAllOrders(Context context) {
        // Returns every stored entry as a raw Map; each value is whatever was put, and putOrder
        // stores only strings.
        Map<String, ?> orders = context.getSharedPreferences(SHARE_PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).getAll();
        return orders;
    }

    /**
     * 根据订单号获取订单信息
     *
     * @param context
     * @param orderId
     * @return
     */
    public static String getOrder(Context context, String orderId) {
        // A missing order yields the empty string, not null.
        String msg = context.getSharedPreferences(SHARE_PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).getString(orderId, "");
        return msg;
    }


    /**
     * 删除保存的订单信息
     *
     * @param context
     * @param orderId
     */
    public static void removeOrder(Context context, String orderId) {
        context.getSharedPreferences(SHARE_PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit().remove(orderId).commit();
    }
}
