/*
 * Keeps reporting channels in a static map keyed by interface; registerPayType stores only IReport
 * objects, under IReport.class, replacing any earlier one.
 */
package com.cybenia.data.report;

import java.util.HashMap;
import java.util.Map;

public class ReportSDKFactory {


    private static final Map<Class<?>, Object> channels = new HashMap<>();

    public static void registerPayType(Object channel) {
        if (channel instanceof IReport) {
            channels.put(IReport.class, channel);
        }
    }

    // 泛型方法返回具体类型，编译期安全
    public static <T> T getChannel(Class<T> serviceClass) {
        // Null when nothing is registered under that class, as for getChannel(IReport.class)
        // before any registerPayType.
        Object channel = channels.get(serviceClass);
        if (channel == null) {
            return null;
        }
        return serviceClass.cast(channel);
    }
}
