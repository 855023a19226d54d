/*
 * Extends the platform contract with Activity lifecycle, window-attachment, focus and
 * activity-result hooks, so an implementation can be driven from a host Activity's own callbacks.
 */
package sdk.callback;

import android.app.Activity;
import android.content.Intent;

public interface ActivityLifecycleListener extends SdkPlatform{
    void onResume(Activity activity);

    void onStop(Activity activity);

    void onPause(Activity activity);

    void onCreate(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onFocusChanged(boolean hasFocus, Activity activity);

    void onAttachedToWindow();

    void onDetachedFromWindow();
}
