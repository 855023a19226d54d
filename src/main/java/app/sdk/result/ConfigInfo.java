package app.sdk.result;

/**
 * The config part of SdkConfig. No caller reads any of it.
 */
public class ConfigInfo {
}
