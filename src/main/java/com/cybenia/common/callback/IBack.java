package com.cybenia.common.callback;

/**
 * Called once a step has finished, with nothing to hand over.
 */
public interface IBack {
    void callBack();
}
