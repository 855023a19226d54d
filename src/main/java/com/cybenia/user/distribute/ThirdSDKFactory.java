/*
 * Static registry that holds at most one IThird implementation and returns it by interface class.
 */
package com.cybenia.user.distribute;

import java.util.HashMap;
import java.util.Map;

public class ThirdSDKFactory {
    /**
     * Keyed by interface class. registerPayType only ever writes the IThird.class key.
     */
    private static final Map<Class<?>, Object> channels = new HashMap<>();

    /**
     * 注册平台渠道
     *
     * @param channel
     */
    public static void registerPayType(Object channel) {
        // Non-IThird objects are silently ignored, and registering again replaces the previous
        // adapter.
        if (channel instanceof IThird) {
            channels.put(IThird.class, channel);
        }
    }

    /**
     * 获取平台渠道
     *
     * @param serviceClass
     * @param <T>
     * @return
     */
    public static <T> T getChannel(Class<T> serviceClass) {
        // Only IThird.class can match. Subinterfaces such as IGoogle are not keys, so looking them
        // up returns null.
        Object channel = channels.get(serviceClass);
        if (channel == null) {
            return null;
        }
        return serviceClass.cast(channel);
    }
}
