package com.cybenia.common.callback;

/**
 * Receives the outcome of an asynchronous step as a plain object (a Bitmap, a String[], a
 * channel's extra data, or null).
 */
public interface ObjCallBack {
    void onFinish(Object obj);
}
