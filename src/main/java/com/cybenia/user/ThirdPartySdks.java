/*
 * Holds one handler per third-party SDK slot and fills each one with either a real SDK or a
 * NullThirdPartySdk that toasts or does nothing. initSdks, run from UserSdk.applicationOnCreate,
 * picks each handler from config flags or loads it by class name through reflection. initAllSdks
 * then initializes the Google and huaweiSdk handlers, so initSdks must run first, since every
 * field is null until then. Later calls fan activity results out to three of the handlers and
 * route login checks by a numeric type.
 */
package com.cybenia.user;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.cybenia.common.model.ResultInfo;
import com.cybenia.thirdsdk.AldGoogleSDK;
import com.cybenia.thirdsdk.Ald331SDK;
import com.cybenia.user.distribute.IThird;
import com.cybenia.user.distribute.ThirdSDKEmpty;
import com.cybenia.user.distribute.IFaceBook;
import com.cybenia.user.distribute.IGoogle;
import com.cybenia.user.distribute.I336SDK;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.distribute.IResultInfoWithCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;
import app.sdk.util.ToastUtil;
import app.sdk.util.ConfigReader;

public class ThirdPartySdks {

    /**
     * These public fields are filled by initSdks and read directly by callers such as UserSdk;
     * they stay null until initSdks runs.
     */
    public IThird myCardSdk;
    public IGoogle googleSdk;
    public I336SDK huaweiSdk;
    public IFaceBook facebookSdk;
    public IThird rustoreSdk;

    /**
     * Calls the class's static getInstance by reflection. Any lookup or invoke failure yields a
     * NullThirdPartySdk for that type. A class that loads but does not implement IThird throws
     * ClassCastException out of this method.
     */
    public IThird createSdk(final String type, String thirdSdkName) {
        IThird instance = null;
        try {
            Class<?> sdkClass = Class.forName(thirdSdkName);
            Method method = sdkClass.getDeclaredMethod("getInstance");
            instance = (IThird) method.invoke(null);
        } catch (ClassNotFoundException e) {
            // The type string is kept only for the toast text that the placeholder's methods show.
            instance = new NullThirdPartySdk(type);
        } catch (NoSuchMethodException e) {
            instance = new NullThirdPartySdk(type);
        } catch (IllegalAccessException e) {
            instance = new NullThirdPartySdk(type);
        } catch (InvocationTargetException e) {
            instance = new NullThirdPartySdk(type);
        }
        return instance;
    }

    public void initSdks(Application context) {
        // ConfigReader falls back to "false" when the key is absent. Boolean.parseBoolean is true
        // only for "true" in any letter case, so values such as "yes" or "1" also pick the
        // placeholder.
        String sdk_google = ConfigReader.readConfig(context, "SDK_GOOGLE", "false");
        boolean isHaveGoogle = Boolean.parseBoolean(sdk_google);
        if (isHaveGoogle) {
            // The Google and myCardSdk handlers come from classes referenced directly. The Huawei,
            // Facebook and Rustore handlers are loaded by class name through createSdk.
            googleSdk = AldGoogleSDK.getInstance();
        } else {
            googleSdk = new NullThirdPartySdk("Google");
        }

        String sdk_mc = ConfigReader.readConfig(context, "SDK_MC", "false");
        boolean isHaveMyCard = Boolean.parseBoolean(sdk_mc);
        if (isHaveMyCard) {
            myCardSdk = Ald331SDK.getInstance();
        } else {
            myCardSdk = new NullThirdPartySdk("MyCard");
        }

        String sdk_hw = ConfigReader.readConfig(context, "SDK_HW", "false");
        boolean isHaveHuawei = Boolean.parseBoolean(sdk_hw);
        if (isHaveHuawei) {
            String thirdSdkName = "com.cybenia.thirdsdk.AldHuaWeiSDK";
            // A placeholder from createSdk passes this cast because NullThirdPartySdk implements
            // I336SDK. A loaded class that does not implement I336SDK throws ClassCastException
            // here.
            huaweiSdk = (I336SDK) createSdk("HuaWei", thirdSdkName);
        } else {
            huaweiSdk = new NullThirdPartySdk("HuaWei");
        }

        // Facebook and Rustore have no config flag, so createSdk is always tried; a missing class
        // silently yields the placeholder.
        String thirdSdkName = "com.cybenia.thirdsdk.AldFaceBookSDK";
        facebookSdk = (IFaceBook) createSdk("FaceBook", thirdSdkName);

        String rustoreSdkName = "com.cybenia.thirdsdk.AldRustoreSDK";
        rustoreSdk = createSdk("Rustore", rustoreSdkName);
    }

    public void initAllSdks(Activity context) {
        // Google is initialized with the APP_KEY config value, or with an empty string when that
        // key is absent, and huaweiSdk gets a null client id; the other three slots are not
        // initialized here.
        googleSdk.init(context, ConfigReader.readConfig(context, com.cybenia.base.tools.parmas.ConfigKey.APP_KEY, ""));
        huaweiSdk.init(context, null);
    }


    // Placeholder used when a third-party SDK is not bundled
    class NullThirdPartySdk extends ThirdSDKEmpty implements IGoogle, IFaceBook, I336SDK {
        /**
         * This name is prefixed to every toast, so "HuaWei" yields "HuaWeisdk null , please
         * check".
         */
        private String sdkName;

        public NullThirdPartySdk(String type) {
            sdkName = type;
        }

        @Override
        public void init(Activity context, String clientId) {

        }

        public void pay(Activity activity, String payInfo, IResultInfoCallBack callBack) {
            ToastUtil.showToast(activity, sdkName + "sdk null , please check");
        }

        @Override
        public void applicationOnCreate(Application application) {
        }


        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data, IResultInfoCallBack callback2) {

        }

        @Override
        public boolean exist() {
            // UserSdk checks exist before reviewing and before choosing a payment channel, so a
            // placeholder is never picked as the pay channel.
            return false;
        }

        @Override
        public void login(Activity activity, IResultInfoCallBack callBack) {
            ToastUtil.showToast(activity, sdkName + "sdk null , please check");
        }

        @Override
        public void isLogged(Activity activity, IResultInfoCallBack callBack) {
            // Reports "not logged in" as code -1 with data {"mode":0}, delivered synchronously to
            // the callback. This differs from the default branch of isLogged2, which sets no data.
            ResultInfo resultInfo = new ResultInfo();
            resultInfo.code = -1;
            JSONObject result = new JSONObject();
            try {
                result.put("mode", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            resultInfo.data = result.toString();
            callBack.onResult(resultInfo);
        }

        @Override
        public void review(boolean start, Activity activity) {
            ToastUtil.showToast(activity, sdkName + "sdk null , please check");
        }

        public void onResume() {

        }

        public void onDestroy() {
        }

        @Override
        public void transferToAppStore(Activity activity) {
            ToastUtil.showToast(activity, sdkName + "sdk null , please check");
        }

        public void logout(Activity activity, IResultInfoCallBack iResultInfoCallBack) {
        }

        @Override
        public void share(Activity context, Object content, String mTypeStr, IResultInfoCallBack callBack) {
            ToastUtil.showToast(context, sdkName + "sdk null , please check");
        }

        public void invite(Activity context, Object content, IResultInfoCallBack callBack) {
            ToastUtil.showToast(context, sdkName + "sdk null , please check");
        }


        @Override
        public void fansHome(Activity context, Object content, IResultInfoCallBack callBack) {
            ToastUtil.showToast(context, sdkName + "sdk null , please check");
        }

        /**
         * This method does nothing, so the IResultInfoWithCallback passed in is never called.
         */
        @Override
        public void payWithCallBack(Activity mActivity, String orderInfo, IResultInfoWithCallback callback) {

        }
    }


    public void dispatchActivityResult(int requestCode, int resultCode, Intent data, IResultInfoCallBack callback) {
        // Forwards to the Google, Facebook and Huawei handlers in that order, each with the same
        // callback; myCardSdk and rustoreSdk never receive activity results.
        googleSdk.onActivityResult(requestCode, resultCode, data, callback);
        facebookSdk.onActivityResult(requestCode, resultCode, data, callback);
        huaweiSdk.onActivityResult(requestCode, resultCode, data, callback);
    }


    public void isLogged2(Activity mActivity, int type, IResultInfoCallBack callBack) {
        // Type 4 routes to facebookSdk, 3 to googleSdk and 11 to huaweiSdk. Any other value is
        // answered at once with code -1 and no data.
        switch (type) {
            case 4:
                facebookSdk.isLogged(mActivity, callBack);
                break;
            case 3:
                googleSdk.isLogged(mActivity, callBack);
                break;
            case 11:
                huaweiSdk.isLogged(mActivity, callBack);
                break;
            default:
                ResultInfo resultInfo = new ResultInfo();
                resultInfo.code = -1;
                callBack.onResult(resultInfo);
                break;
        }
    }
}
