/*
 * Keeps the server's raw init answer under the single preferences key ald_init_data, written by
 * saveInitData, read by getInitData.
 */
package app.sdk.util;

import android.content.Context;

/**
 * 初始化数据缓存: 保存服务器返回的原始数据
 */
public class CacheUtil {

    private static final String KEY_INIT_DATA = "ald_init_data";

    public static void saveInitData(Context context, String data) {
        Prefs.putString(context, KEY_INIT_DATA, data);
    }

    public static String getInitData(Context context) {
        return Prefs.getString2(context, KEY_INIT_DATA);
    }
}
