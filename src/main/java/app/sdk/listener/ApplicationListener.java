/*
 * Bridge extension for channel code that runs in Application.onCreate.
 */
package app.sdk.listener;

import android.app.Application;

public interface ApplicationListener extends SdkBridge {
    void applicationOnCreate(Application app);
}
