/*
 * Holds four public string constants used as tags, all sharing the same prefix; the class has no
 * state or behavior.
 */
package com.cybenia.common.util.futils;

/**
 * 全局静态参数
 *
 */
public class Global {
    /** 内部变量TAG */
    public static final String INNER_TAG = "gowan_common";
    /** HTTP TAG */
    public static final String HTTP_TAG = "gowan_http";
    /** 内部框架内变量TAG */
    public static final String UTIL_TAG = "gowan_utils";
    public static final String OUT_TAG = "gowan";
}
