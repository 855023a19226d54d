/*
 * Marks the device as activated with the backend once, and saves a flag so later launches skip the
 * request. checkActivate reads the flag from Prefs and, when it is not "true", starts tryActivate.
 * tryActivate waits for network by retrying each second on the main looper, then calls
 * deviceActivate. Only a response with code 0 stores the flag. A parse failure schedules another
 * attempt, while a nonzero code ends the attempt until checkActivate runs again. The activity
 * passed to the first getInstance call is kept statically and used by every later check.
 */
package app.sdk.activate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.cybenia.api.ApiClient;
import com.cybenia.api.ApiCallBack;

import org.json.JSONException;
import org.json.JSONObject;
import com.cybenia.common.util.futils.FLogger;
import app.sdk.util.Prefs;
import com.cybenia.common.util.device.DeviceUtils;

public class ActivateChecker {

    private static ActivateChecker instance;
    /**
     * Set only when the singleton is first created; activities passed to later getInstance calls
     * are ignored.
     */
    private static Activity activity;
    private ActivateHandler handler;

    static class ActivateHandler extends Handler {
        public ActivateHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    }

    public static ActivateChecker getInstance(Activity act) {
        if (instance == null) {
            instance = new ActivateChecker();
            activity = act;
            String version = act.getPackageName() + DeviceUtils.getVersionName(act);
        }
        return instance;
    }

    private void tryActivate(Activity activity) {
        if (handler == null) {
            handler = new ActivateHandler(Looper.getMainLooper());
        }
        ApiClient.getInstance();
        if (!ApiClient.isNetworkAvailable(activity)) {
            // Polls once per second until the network reports available, with no limit on the
            // number of retries.
            handler.postDelayed(() -> tryActivate(activity), 1000);
            return;
        }
        ApiClient.getInstance().deviceActivate(new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                FLogger.d("SDK激活：" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (0 == code) {
                        Prefs.putString(activity, "ald_activate", "true");
                    }
                } catch (JSONException e) {
                    if (handler == null) {
                        handler = new ActivateHandler(Looper.getMainLooper());
                    }
                    handler.postDelayed(() -> tryActivate(activity), 1000);
                    e.printStackTrace();
                }
            }
        });
    }

    public void checkActivate() {

        String activate = Prefs.getString2(activity, "ald_activate");
        if (!activate.equals("true")) {
            tryActivate(activity);
        }
    }
}
