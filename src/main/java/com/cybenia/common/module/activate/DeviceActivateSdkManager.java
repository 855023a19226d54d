/*
 * Reports device activation to the server, retrying on the main thread until a parseable reply
 * arrives. getInstance creates the singleton and captures the Activity plus a rule string built
 * from the package name and the configured channel id. sdkActive then starts sdkActiveReport,
 * which polls network state every second while offline, calls deviceActivate once online, and
 * reschedules itself one second later if the reply is not valid JSON. The retry handler is
 * instance state created lazily on the main looper.
 */
package com.cybenia.common.module.activate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.base.tools.parmas.ConfigKey;
import org.json.JSONException;
import org.json.JSONObject;
import com.cybenia.common.util.futils.FLogger;
import app.sdk.util.ConfigReader;

/*
 * 设备激活
 * */
public class DeviceActivateSdkManager {

    private static Activity activity;
    private static DeviceActivateSdkManager instance;
    static String activeRule;
    private ApiClientHandle handle;

    /**
     * Only the first call stores its Activity and builds activeRule; later calls return the same
     * instance and ignore their argument.
     */
    public static DeviceActivateSdkManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new DeviceActivateSdkManager();
            DeviceActivateSdkManager.activity = activity;
            activeRule = DeviceActivateSdkManager.activity.getPackageName() + ConfigReader.readConfig(activity, ConfigKey.CHANNEL_ID, "");
        }
        return instance;
    }

    public void sdkActive() {
        sdkActiveReport(activity);
    }


    /**
     * Plain main-looper Handler used here only for postDelayed retries; handleMessage adds nothing
     * to the base behaviour.
     */
    static class ApiClientHandle extends Handler {

        public ApiClientHandle(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    }

    private void sdkActiveReport(Activity activity) {
        if (handle == null) {
            handle = new ApiClientHandle(Looper.getMainLooper());
        }
        // While offline, each attempt schedules the next one 1000 ms later and returns, so
        // reporting waits with no retry limit until a network is present.
        if (!ApiClient.getInstance().isNetworkConnected(activity)) {
            handle.postDelayed(
                    () -> {
                        sdkActiveReport(activity);
                    },
                    1000
            );
            return;
        }

        ApiClient.getInstance().deviceActivate(new ApiCallBack() {
            @Override
            public void onFinish(String data) {
                FLogger.d("SDK激活：" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    jsonObject.optInt("code");
                } catch (JSONException e) {
                    // 返回内容无法解析时，1秒后重新上报
                    if (handle == null) {
                        handle = new ApiClientHandle(Looper.getMainLooper());
                    }
                    handle.postDelayed(
                            () -> {
                                sdkActiveReport(activity);
                            },
                            1000
                    );
                    e.printStackTrace();
                }
            }
        });
    }


}
