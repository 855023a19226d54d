/*
 * Wraps one private SharedPreferences file with typed put and get helpers keyed by string. Every
 * call reopens the file by name through getPrefs, and each put commits synchronously before
 * returning.
 */
package app.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.sdk.core.util.codec.TextCoder;

/**
 * 类<code>Prefs.java</code>的功能描述: SharedPreferences工具
 */
public class Prefs {

    private static TextCoder textCoder;

    private static SharedPreferences getPrefs(Context context) {
        if (context == null) {
            // A null context gives null here. Only putString and getString2 check for that, so the
            // other helpers need a non-null context.
            return null;
        }

        SharedPreferences prefs = context.getSharedPreferences("gowan_commonsdk_sp", Context.MODE_PRIVATE);
        // The coder is created lazily on the first call with a non-null context and is kept in a
        // static field.
        if (textCoder == null) {
            textCoder = new TextCoder();
        }

        return prefs;
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static long getLong2(Context context, String key) {
        // Missing keys read as 0 for getLong2 and getInt2, false for getBoolean2 and "" for
        // getString2.
        return getPrefs(context).getLong(key, 0);
    }

    public static void putString(Context context, String key, String value) {
        if (getPrefs(context) == null) {
            return;
        }
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void putBoolean(Context context, String key, Boolean value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        // The boxed Boolean is unboxed here, so passing null throws.
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static Boolean getBoolean2(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    public static int getInt2(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    public static String getString2(Context context, String key) {
        if (getPrefs(context) == null) {
            return "";
        }
        return getPrefs(context).getString(key, "");
    }

    public static boolean contains(Context context, String key) {
        return getPrefs(context).contains(key);
    }


}
