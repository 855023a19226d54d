/*
 * Callbacks a channel uses to report init, logout and exit; also inherits order creation.
 */
package app.sdk.listener;

public interface SdkCallback extends OrderCreator {
    void onInitFinished(boolean success);
    void onLogout();
    void onExit(boolean is3rdExitDialog);
}
