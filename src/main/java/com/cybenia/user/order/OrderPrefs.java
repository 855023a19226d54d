/*
 * Stores order details as strings in a private shared-preferences file named game_order, one entry
 * per order id, and putting an existing id overwrites it.
 */
package com.cybenia.user.order;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class OrderPrefs {
    private static final String NAME = "game_order";

    /**
     * commit writes synchronously and returns whether it succeeded, which becomes the result.
     */
    public static boolean putOrder(Context context, String orderId, String orderInfo){
        SharedPreferences.Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        editor.putString(orderId,orderInfo);
        return editor.commit();//apply方法执行没有返回值
    }

    /**
     * Returns every stored order id mapped to its value.
     */
    public static Map<String,?> getAllOrders(Context context){
        SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return preferences.getAll();
    }

    public static String getOrder(Context context,String orderId){
        SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // An unknown id yields an empty string, not null.
        return preferences.getString(orderId, "");
    }

    /**
     * Removing an id that is not stored leaves the file unchanged.
     */
    public static void deleteOrder(Context context,String orderId) {
        SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(orderId);
        editor.commit();
    }
}
