/*
 * Holds one instance, built by class initialization on the first getInstance call; init does
 * nothing.
 */
package app.sdk.listener.holder;

import android.content.Context;

public class AppSdkHolder {
    private static class SingletonHolder {
        private static AppSdkHolder INSTANCE = new AppSdkHolder();
    }

    public static AppSdkHolder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init(Context context) {

    }

}
