/*
 * Holds googleSdk, facebookSdk, sdk336 and sdk331 in one place and fills them once per build
 * channel. Each is either the real SDK, loaded by reflection, or a PlaceholderSdk that does
 * nothing, shows a toast or answers not logged in. initSdks must run first, from Application
 * setup. Before that, the fields used by initAll, dispatchActivityResult and checkLoggedByType are
 * null.
 */
package com.cybenia.user;

import com.cybenia.common.model.ResultInfo;
import app.sdk.result.StatusChecker;
import app.sdk.util.ConfigReader;
import app.sdk.util.ToastUtil;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.cybenia.thirdsdk.Ald331SDK;
import com.cybenia.user.channel.ExtendedPayChannel;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.channel.PayChannel;
import com.cybenia.user.channel.PayListener;
import com.cybenia.user.channel.PaySdk;
import com.cybenia.user.channel.StorePayChannel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;
import com.cybenia.base.tools.parmas.ConfigKey;

public class SdkRouter {
    /**
     * A real SDK only when the channel id is 331; otherwise a PlaceholderSdk.
     */
    public StorePayChannel googleSdk;
    public PayChannel sdk331;
    /**
     * A real SDK only when the channel id is 336; otherwise a PlaceholderSdk.
     */
    public PaySdk sdk336;
    public ExtendedPayChannel facebookSdk;

    public SdkRouter() {
    }

    /**
     * Loads classPath and calls its no-argument getInstance with a null receiver, so that method
     * must be static. If the class or method is missing, or the access or the call fails, it
     * returns a PlaceholderSdk named by channel. The caller then casts the result to its field's
     * type.
     */
    public PayChannel createSdk(String channel, String classPath) {
        try {
            Class<?> clazz = Class.forName(classPath);
            Method method = clazz.getDeclaredMethod("getInstance");
            return (PayChannel) method.invoke((Object) null);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            return new SdkRouter.PlaceholderSdk(channel);
        }
    }

    public void initSdks(Application application) {
        String channelId;
        // For channel id "331", AldGoogleSDK and AldFaceBookSDK are loaded and facebookSdk gets
        // its application init. Any other id gives both fields placeholders labelled "331".
        if (ConfigReader.getChannelId(application).equals("331")) {
            this.googleSdk = (StorePayChannel) this.createSdk("Google", "com.cybenia.thirdsdk.AldGoogleSDK");
            this.facebookSdk = (ExtendedPayChannel) this.createSdk("FaceBook", "com.cybenia.thirdsdk.AldFaceBookSDK");
            // If the load fell back to a placeholder, this call does nothing.
            this.facebookSdk.initApplication(application);
        } else {
            this.googleSdk = new SdkRouter.PlaceholderSdk("331");
            this.facebookSdk = new SdkRouter.PlaceholderSdk("331");
        }

        channelId = ConfigReader.getChannelId(application);
        // The channel id is read again; only "336" loads Ald336SDK, so at most one of the two
        // channel branches gets real SDKs.
        if (channelId.equals("336")) {
            this.sdk336 = (PaySdk) this.createSdk("336", "com.cybenia.thirdsdk.Ald336SDK");
        } else {
            this.sdk336 = new SdkRouter.PlaceholderSdk("336");
        }

        // sdk331 is taken directly, without reflection or a fallback, for every channel.
        this.sdk331 = Ald331SDK.getInstance();
    }

    /**
     * Per-Activity init, run from UserManager.login after initSdks; googleSdk also gets the
     * APP_KEY read from config.
     */
    public void initAll(Activity activity) {
        this.googleSdk.init(activity, ConfigReader.readConfig(activity, ConfigKey.APP_KEY, ""));
        this.facebookSdk.init(activity);
        this.sdk336.init(activity);
    }

    /**
     * Each result goes to all three SDKs in this order, and placeholders ignore it. UserManager
     * passes a null callback here.
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data, IResultInfoCallBack callback) {
        this.googleSdk.onActivityResult(requestCode, resultCode, data, callback);
        this.facebookSdk.onActivityResult(requestCode, resultCode, data, callback);
        this.sdk336.onActivityResult(requestCode, resultCode, data, callback);
    }

    /**
     * Chooses an SDK by login type: googleLoginType goes to Google, 11 to sdk336, 4 to Facebook.
     * Any other type gets code -1 with no data.
     */
    public void checkLoggedByType(Activity activity, int loginType, IResultInfoCallBack callback) {
        if (loginType == StatusChecker.getInstance().googleLoginType) {
            this.googleSdk.isLogged(activity, callback);
        } else if (loginType == 11) {
            this.sdk336.isLogged(activity, callback);
        } else if (loginType == 4) {
            this.facebookSdk.isLogged(activity, callback);
        } else {
            ResultInfo resultInfo = new ResultInfo();
            resultInfo.code = -1;
            callback.onResult(resultInfo);
        }

    }

    /**
     * Used in place of any SDK that is not loaded, so it implements all four channel interfaces
     * and fits any field. pay, review, transferToAppStore, loginWithToken and login show
     * platformName followed by "sdk null , please check". init, initApplication, onActivityResult,
     * payWithListener and loginWithParams do nothing. exist returns false, so UserManager skips it
     * when choosing a pay channel or asking for a review.
     */
    class PlaceholderSdk implements PayChannel, StorePayChannel, ExtendedPayChannel, PaySdk {
        private String platformName;

        public PlaceholderSdk(String platformName) {
            this.platformName = platformName;
        }

        @Override
        public void pay(Activity activity, String productId, String data, IResultInfoCallBack callback) {
            ToastUtil.showToast(activity, this.platformName + "sdk null , please check");
        }

        @Override
        public void init(Activity activity) {
        }

        @Override
        public void initApplication(Application application) {
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data, IResultInfoCallBack callback) {
        }

        @Override
        public String getSDKName() {
            // Only reached if exist() is ignored, because UserManager asks for a name only after
            // exist() returns true.
            return null;
        }

        /**
         * Always answers code -1, with data {"mode": noneLoginType}.
         */
        @Override
        public void isLogged(Activity activity, IResultInfoCallBack callback) {
            ResultInfo resultInfo = new ResultInfo();
            resultInfo.code = -1;
            JSONObject contentJson = new JSONObject();

            // If put throws, the trace is printed and data is sent as an empty JSON object.
            try {
                contentJson.put("mode", StatusChecker.getInstance().noneLoginType);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            resultInfo.data = contentJson.toString();
            callback.onResult(resultInfo);
        }

        @Override
        public void payWithListener(Activity activity, String value, PayListener listener) {
        }

        @Override
        public void init(Activity activity, String appKey) {
        }

        @Override
        public boolean exist() {
            return false;
        }

        @Override
        public void review(boolean show, Activity activity) {
            ToastUtil.showToast(activity, this.platformName + "sdk null , please check");
        }

        @Override
        public void transferToAppStore(Activity activity) {
            ToastUtil.showToast(activity, this.platformName + "sdk null , please check");
        }

        @Override
        public void loginWithParams(Activity activity, Object token, String name, IResultInfoCallBack callback) {
        }

        @Override
        public void loginWithToken(Activity activity, Object token, IResultInfoCallBack callback) {
            ToastUtil.showToast(activity, this.platformName + "sdk null , please check");
        }

        @Override
        public void login(Activity activity, IResultInfoCallBack callback) {
            ToastUtil.showToast(activity, this.platformName + "sdk null , please check");
        }
    }
}
