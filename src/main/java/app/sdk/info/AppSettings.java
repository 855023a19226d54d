package app.sdk.info;

/**
 * Settings of the app, as returned by AppInfo.getSettings(). No caller reads any.
 */
public class AppSettings {
}
