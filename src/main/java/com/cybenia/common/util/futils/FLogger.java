/*
 * Sends debug and error lines to the Android log only while the static switch is on; messages are
 * dropped otherwise.
 */
package com.cybenia.common.util.futils;

import android.util.Log;

/**
 * SDK日志输出, 默认关闭, 由配置SDK_LOG_SWITCH打开
 */
public class FLogger {

    private static boolean logSwitch = false;

    public static void setSwitch(boolean open) {
        logSwitch = open;
    }

    public static void d(String msg) {
        d(Global.OUT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (logSwitch) {
            // String.valueOf lets a null message log as "null" instead of throwing.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (logSwitch) {
            Log.e(Global.OUT_TAG, String.valueOf(msg));
        }
    }
}
