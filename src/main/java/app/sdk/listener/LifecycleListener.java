/*
 * Bridge extension that receives the host activity's lifecycle, result, focus and window attach
 * and detach callbacks, alongside the SdkBridge operations.
 */
package app.sdk.listener;

import android.app.Activity;
import android.content.Intent;

public interface LifecycleListener extends SdkBridge {
    void onCreate(Activity activity);
    void onResume2(Activity activity);
    void onPause(Activity activity);
    void onDestroy(Activity activity);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onWindowFocusChanged(boolean hasFocus, Activity activity);
    void onAttachedToWindow();
    void onDetachedFromWindow();

}
