/*
 * Holds the key names looked up in the SDK configuration as string constants. Each value is the
 * literal key text, so changing a value changes which entry is read.
 */
package com.cybenia.base.tools.parmas;

/**
 * aldsdkconf.ini 配置项名称
 */
public class ConfigKey {
    public static final String SDK_URL = "SDK_URL";
    public static final String SDK_LOG_SWITCH = "SDK_LOG_SWITCH";
    public static final String LANGUAGE = "ald_language";
    public static final String GOOGLE_CLIENT_ID = "google-signin-client_id";
    public static final String CHANNEL_ID = "GAME_CHANNELID";
    public static final String ENABLE_ADREVENUE = "ENABLE_ADREVENUE";
    public static final String ENABLE_DATA_REPORT_FIREBASE = "ENABLE_DATA_REPORT_FIREBASE";
    public static final String ADVERT_REPORT_SWITCH = "ADVERT_REPORT_SWITCH";
    /**
     * APP_KEY holds the same string as GOOGLE_CLIENT_ID, so both names look up one entry.
     */
    public static final String APP_KEY = GOOGLE_CLIENT_ID;
}
