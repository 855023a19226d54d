/*
 * Holds the registered channel in a static map keyed by type; getChannel looks it up there and
 * casts it to the requested type.
 */
package com.cybenia.common.distribute;

import java.util.HashMap;
import java.util.Map;

public class ChannelFactory {

    private static final Map<Class<?>, Object> channels = new HashMap<Class<?>, Object>();


    public static void registerChannel(Object channel) {
        // Objects that are not IChannel are ignored, and a second registration replaces the first,
        // since the key is always IChannel.class.
        if (channel instanceof IChannel) {
            channels.put(IChannel.class, channel);
        }
    }

    public static <T> T getChannel(Class<T> cls) {
        Object o = channels.get(cls);
        if (o == null) {
            return null;
        }
        return cls.cast(o);
    }
}
