/*
 * Runs a one-time device activation. checkActivation reads a stored flag and, unless it is "true",
 * calls the activation API, retrying on a main-thread handler until the request can go out. A
 * successful response (code 0) stores the flag, so later checks skip the request.
 */
package sdk.activate;

import app.sdk.util.ConfigReader;
import app.sdk.util.Prefs;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import org.json.JSONException;
import org.json.JSONObject;
import com.cybenia.common.util.futils.FLogger;

public class ActivationManager {
    private static ActivationManager instance;
    private static Activity activity;
    private ActivateHandler handler;

    /**
     * Lazily creates the shared instance. Only the Activity from the first call is kept; later
     * arguments are ignored.
     */
    public static ActivationManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new ActivationManager();
            instance.activity = activity;
            String key = instance.activity.getPackageName() + ConfigReader.getChannelId(activity);
        }
        return instance;
    }

    static class ActivateHandler extends Handler {

        public ActivateHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * While the network is unavailable, this reschedules itself every 1000 ms on the main looper,
     * so no request is sent until connectivity returns.
     */
    private void activate(Activity activity) {
        if (handler == null) {
            handler = new ActivateHandler(Looper.getMainLooper());
        }
        if (!ApiClient.getInstance().isNetworkAvailable(activity)) {
            handler.postDelayed(() -> activate(activity), 1000);
            return;
        }

        ApiClient.getInstance().deviceActivate(new ApiCallBack() {
            @Override
            public void onFinish(String response) {
                FLogger.d("SDK激活：" + response);
                try {
                    JSONObject resultJson = new JSONObject(response);
                    // A parsed response with any other code stores nothing and is not retried
                    // here; the next checkActivation call tries again.
                    if (resultJson.optInt("code") == 0){
                        Prefs.putString(activity,"ald_activate", "true");
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON triggers a retry one second later.
                    if (handler == null) {
                        handler = new ActivateHandler(Looper.getMainLooper());
                    }
                    handler.postDelayed(() -> activate(activity), 1000);
                    e.printStackTrace();
                }
            }
        });
    }

    public void checkActivation() {
        String result = Prefs.getString2(activity, "ald_activate");
        if (!result.equals("true")) {
            activate(activity);
        }
    }
}
