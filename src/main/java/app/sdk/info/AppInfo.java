/*
 * Declares accessors for settings, IDs, version, name, package and device ID; each throws a
 * NullPointerException, since throwing null does so.
 */
package app.sdk.info;

public class AppInfo {

    public AppSettings getSettings() {
        throw null;
    }

    public int getAppId() {
        throw null;
    }

    public int getChannelId() {
        throw null;
    }

    public int getVersionCode() {
        throw null;
    }

    public String getAppName() {
        throw null;
    }

    public String getPackageName() {
        throw null;
    }

    public String getDeviceId() {
        throw null;
    }
}
