package com.cybenia.api;

/**
 * Receives the raw server answer (the JSON text with code, msg and data) of an API call.
 */
public interface ApiCallBack {
    void onFinish(String result);
}
