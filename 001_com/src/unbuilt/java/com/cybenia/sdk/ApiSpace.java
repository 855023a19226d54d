/*
 * Fetches the SDK's init configuration from the server, copies it into the shared InitResultInfo
 * object, and then calls the caller's IBack. getInitData waits for a network connection, and a
 * non-zero code or a JSONException also reschedules it one second later through a main-looper
 * Handler. As a result the callback fires only after a successful response. The constructor takes
 * the API base URL from app config, using GameSdkImpl's mApplicationContext at the first
 * getInstance call.
 */
package com.cybenia.sdk;

import app.sdk.info.AppInfo;
import sdk.lib.core.model.InitResultInfo;
import app.sdk.advert.AdvertManager;
import sdk.lib.core.util.AppUtils;
import sdk.lib.core.util.ToastUtil;
import sdk.lib.core.util.TrackUtils;
import sdk.lib.core.util.log.Logger;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.cybenia.api.ApiClient;
import com.cybenia.api.OnApiFinishListener;
import com.cybenia.common.callback.IBack;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiSpace
{
  /**
   * Static, yet assigned in the private constructor, so it is set once, when the singleton is
   * first built.
   */
  public static String apiUrl;
  public AppInfo initResult;
  public boolean isInit = false;
  public IBack mSdkCallback;

  public InitResultInfo initResultInfo;
  /**
   * Created on the first getInitData call and bound to the main looper, so every delayed retry
   * re-enters getInitData on the main thread.
   */
  private AldTDHandle handle = null;

  private static class SingletonHolder
  {
    private static final ApiSpace INSTANCE = new ApiSpace();
  }

  public static ApiSpace getInstance() { return SingletonHolder.INSTANCE; }

  private ApiSpace()
  {
    apiUrl = AppUtils.getConfigValue(GameSdkImpl.getInstance().mApplicationContext, "SDK_URL", "https://api.gamesdk.example/");
  }

  public void getInitData(final Activity activity, final IBack SdkCallback)
  {
    if (handle == null)
      this.handle = new AldTDHandle(Looper.getMainLooper());
    // With no network, nothing is stored or requested; the same call simply repeats after 1000 ms
    // until the network is available.
    if (!ApiClient.getInstance().isNetworkAvailable(activity)) {
      handle.postDelayed(()->{

        getInitData(activity, SdkCallback);
      }, 1000L);
      return;
    }
    this.mSdkCallback = SdkCallback;

    ApiClient.getInstance().init(new OnApiFinishListener()
    {
      @Override
      public void onFinish(String response) {
        try {
          JSONObject o = new JSONObject(response);

          int code = o.optInt("code");

          // Any non-null msg other than "success" is toasted on the UI thread whatever the code. A
          // failing code that carries a message therefore toasts again on each one-second retry.
          if ((!o.isNull("msg")) && (!o.optString("msg").equals("success"))) {
            activity.runOnUiThread(()->ToastUtil.show(activity, o.optString("msg")));
          }

          // A non-zero code never reaches SdkCallback; the request repeats every second, with no
          // limit on attempts.
          if (code != 0) {
            ApiSpace.this.handle.postDelayed(()->{
              getInitData(activity, SdkCallback);
            }, 1000L);
          } else {
            ApiSpace.this.isInit = true;
            // The fields below come from parseResponse's output, not from the raw envelope parsed
            // above.
            JSONObject jsonObject = new JSONObject(ApiClient.getInstance().parseResponse(response));
            ApiSpace.this.initResultInfo = InitResultInfo.getInstance();
            JSONObject share = jsonObject.optJSONObject("share");
            // Without a share object, the values these keys would fill are left as they were.
            if (share != null) {
              ApiSpace.this.initResultInfo.l = share.optString("share_url");
              ApiSpace.this.initResultInfo.n = share.optString("share_title");
              ApiSpace.this.initResultInfo.m = share.optString("share_image");
              ApiSpace.this.initResultInfo.o = share.optString("invitation");
              ApiSpace.this.initResultInfo.p = share.optString("fans_url");
            }

            JSONObject cfg = jsonObject.optJSONObject("cfg");
            if (cfg != null) {
              // Update values are copied only when all three keys are present and non-null and
              // update_level is non-zero. update_url is read only when update_way is 1, so level 2
              // with way 0 leaves it unset.
              if ((!cfg.isNull("update_level")) && (!cfg.isNull("update_way")) && (!cfg.isNull("update_msg")))
              {
                if (cfg.optInt("update_level") != 0) {
                  ApiSpace.this.initResultInfo.u = cfg.optInt("update_level");
                  ApiSpace.this.initResultInfo.v = cfg.optInt("update_way");
                  if (ApiSpace.this.initResultInfo.v == 1)
                    ApiSpace.this.initResultInfo.x = cfg.optString("update_url");
                  ApiSpace.this.initResultInfo.w = cfg.optString("update_msg");
                }
              }
              // optInt gives 0 for a missing key, so each absent switch below becomes false, since
              // 0 != 1.
              ApiSpace.this.initResultInfo.B = cfg.optInt("show_appraise", 0);
              ApiSpace.this.initResultInfo.A = (cfg.optInt("float_pay_status") == 1);
              ApiSpace.this.initResultInfo.q = (cfg.optInt("show_float_view") == 1);
              ApiSpace.this.initResultInfo.r = (cfg.optInt("show_kefu") == 1);
              ApiSpace.this.initResultInfo.s = (cfg.optInt("log_debug") == 1);
              ApiSpace.this.initResultInfo.t = (cfg.optInt("sand_box_mode") == 1);
              ApiSpace.this.initResultInfo.k = (cfg.optInt("cut_pay") == 1);
              ApiSpace.this.initResultInfo.y = cfg.optString("report_type");
              // pay_types is copied only when it is a JSON object and cut_pay, read just above,
              // was 1. Each listed key that is present and non-null then turns one boolean on;
              // none is turned off here.
              if ((!cfg.isNull("pay_types")) && (cfg.optJSONObject("pay_types") != null) && (ApiSpace.this.initResultInfo.k)) {
                ApiSpace.this.initResultInfo.a = cfg.optJSONObject("pay_types");
                if (!ApiSpace.this.initResultInfo.a.isNull("my_card")) {
                  ApiSpace.this.initResultInfo.b = true;
                }
                if (!ApiSpace.this.initResultInfo.a.isNull("chinag_on")) {
                  ApiSpace.this.initResultInfo.c = true;
                }
                if (!ApiSpace.this.initResultInfo.a.isNull("razer")) {
                  ApiSpace.this.initResultInfo.f = true;
                }
                if (!ApiSpace.this.initResultInfo.a.isNull("chinag_ewm")) {
                  ApiSpace.this.initResultInfo.d = true;
                }
                if (!ApiSpace.this.initResultInfo.a.isNull("go_game")) {
                  ApiSpace.this.initResultInfo.e = true;
                }
                if (!ApiSpace.this.initResultInfo.a.isNull("payer_max")) {
                  ApiSpace.this.initResultInfo.g = true;
                }
                if (!ApiSpace.this.initResultInfo.a.isNull("goole")) {
                  ApiSpace.this.initResultInfo.h = true;
                }
                if (!ApiSpace.this.initResultInfo.a.isNull("mis")) {
                  ApiSpace.this.initResultInfo.i = true;
                }
                if (!ApiSpace.this.initResultInfo.a.isNull("rustore")) {
                  ApiSpace.this.initResultInfo.j = true;
                }
              }

            }

            if (!jsonObject.isNull("switch_cipher")) {
              ApiSpace.this.initResultInfo.z = jsonObject.optString("switch_cipher");
            }
            AdvertManager.getInstance().notifyStatus(activity.getApplicationContext(), AdvertStatusEnum.SDK_INITIALIZATION_COMPLETE, null);
            Logger.log("initResultInfo.showFloatView " + ApiSpace.this.initResultInfo.q);
            Logger.log("initResultInfo.showFloatKFView " + ApiSpace.this.initResultInfo.r);
            boolean isFloat = ApiSpace.this.initResultInfo.q;
            // Logging is switched on if log_debug was 1 or the app config SDK_LOG_SWITCH parses as
            // true; nothing here switches it off.
            if ((ApiSpace.this.initResultInfo.s) || (Boolean.parseBoolean(AppUtils.getConfigValue(activity, "SDK_LOG_SWITCH", "false")))) {
              Logger.setEnabled(true);
            }
            Logger.log("初始化信息：" + jsonObject.toString());

            // The init tracking event receives the raw response, not the parsed payload.
            TrackUtils.trackInit(activity, response);

            SdkCallback.callBack();
          }
        } catch (JSONException e) {
          ApiSpace.this.handle.postDelayed(()->{

            getInitData(activity, SdkCallback);
          }, 1000L);
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * A plain main-looper Handler whose handleMessage adds nothing; it is used only to post the
   * delayed retries.
   */
  static class AldTDHandle
    extends Handler
  {
    public AldTDHandle(@NonNull Looper looper)
    {
      super(looper);
    }
    @Override
    public void handleMessage(@NonNull Message msg)
    {
      super.handleMessage(msg);
    }
  }
}
