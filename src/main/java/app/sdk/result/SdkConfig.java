/*
 * Holds an SDK's app id, channel id, app key, priority, retry limit, timeout and nested
 * ConfigInfo. There are only getters, no setters or constructor, so this class can read the values
 * but never set them.
 */
package app.sdk.result;

public class SdkConfig {

    private String appId;
    private String channelId;
    private String appKey;
    private int priority;
    private ConfigInfo config;
    private int maxRetry;
    private int timeout;

    public String getAppId() {
        return appId;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getPriority() {
        return priority;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public int getTimeout() {
        return timeout;
    }

    public ConfigInfo getConfig() {
        return config;
    }

    public String getAppKey() {
        return appKey;
    }
}
