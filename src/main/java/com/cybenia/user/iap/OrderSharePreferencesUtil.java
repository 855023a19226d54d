/*
 * Static helpers over one private SharedPreferences file. Each call opens the file by name, and
 * writes are committed synchronously. IapManager uses the string methods as its pending-order
 * store, keyed by order id or "url_" key.
 */
package com.cybenia.user.iap;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class OrderSharePreferencesUtil {

    /**
     * Every method shares this file name, so getAllString returns keys written by any setter here,
     * not only orders.
     */
    private static final String USER_INFO = "game_order";

    public static final String UUID = "UUID";

    /**
     * commit blocks until written and returns whether the value was stored. A value already stored
     * under the same key is replaced.
     */
    public static boolean setString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, value);
        return edit.commit();
    }

    /**
     * Returns the raw, untyped map from getAll, holding every key in the file.
     */
    public static Map getAllString(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        return sp.getAll();
    }

    /**
     * A missing key gives "", not null.
     */
    public static String getString(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static void removeString(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // The commit result is discarded, so a failed removal goes unnoticed.
        edit.remove(key).commit();
    }

    /**
     * Saving data
     *
     * @param context Context
     * @param key     Key
     * @param value   Value
     */
    public static void setLong(Context context, String key, long value) {

        // Commits synchronously and ignores the commit result.
        SharedPreferences sp = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Reads the saved data
     *
     * @param context      Context
     * @param key          Key
     */
    public static long getLong(Context context, String key) {

        SharedPreferences sp = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        // Returns 0 when the key is missing, so a stored 0 looks the same as an absent key.
        return sp.getLong(key, 0L);
    }

    /**
     * 保存数据
     *
     * @param context Context
     * @param key     Key
     * @param value   Value
     */
    public static void setInt(Context context, String key, int value) {

        // Commits synchronously, and a value already stored under the key is overwritten.
        SharedPreferences sp = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Reads the saved data
     *
     * @param context      Context
     * @param key          Key
     */
    public static int getInt(Context context, String key) {

        SharedPreferences sp = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        // Missing keys read as 0, the same as a stored 0.
        return sp.getInt(key, 0);
    }
}
