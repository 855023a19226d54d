package com.cybenia.common.distribute;

/**
 * Marks a callback that can create the server order later, once the channel asks for it.
 */
public interface IOrderCreateDelay {
}
