/*
 * Passes a channel's results to an AldGameManger.SDKCallback, and checks a channel login with the
 * server before reporting it. On a successful channel login it sends the open id and token to
 * ApiClient.loginOnThird, decrypts the reply when it has an encrypted field, fills the shared
 * AldUserData and only then reports success. Order creation goes to GameSdkImpl. The activity, the
 * channel and the SDK callback are fixed by the constructor and used by every call.
 */
package com.cybenia.common.distribute.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.distribute.IChannel;
import com.cybenia.common.distribute.IChannelCallback;
import com.cybenia.common.distribute.IOrderCreateDelay;
import com.cybenia.common.distribute.IPayNotifyBack;
import com.cybenia.common.util.encoder.EncoderUtil;
import com.cybenia.common.util.encoder.Encryption;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.AldGameManger;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.OrderInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import app.sdk.util.ToastUtil;
import com.cybenia.common.util.encoder.SDKStrUtil;

public class ChannelCallbackImpl implements IChannelCallback,IOrderCreateDelay {

    Activity mActivity;
    IChannel mImpl;
    /**
     * Keys read from the channel's login data; if a key is absent, its value stays an empty
     * string.
     */
    public static String KEY_OPEN_ID = "open_id";
    public static String KEY_TOKEN = "third_token";
    AldGameManger.SDKCallback mBack;

    public ChannelCallbackImpl(Activity activity, AldGameManger.SDKCallback callback, IChannel channel){
        this.mActivity = activity;
        this.mImpl = channel;
        this.mBack = callback;
    }

    @Override
    public void onInitFinished(boolean status) {
        mBack.onInitFinished(status);
    }
    @Override
    public void onLoginFinish(boolean status, JSONObject data, final Handler loginHandler) {
        // A failed channel login is reported at once with no user data and no server call; a
        // successful one needs non-null data.
        if(!status){
            mBack.onLoginFinished(false, null);
            return;
        }

        String openid = "";
        String third_token = "";

        if (data.has(KEY_OPEN_ID)) {
            openid = data.opt(KEY_OPEN_ID).toString();
        }
        if (data.has(KEY_TOKEN)) {
            third_token = data.opt(KEY_TOKEN).toString();
        }
        // For platform 14 the token comes from tokenkey instead, so it becomes an empty string
        // when that key is missing, even if third_token was present.
        int loginMode = 0;
        if(mImpl.getPlatformNum()==12){
            loginMode = 12;
        }

        if(mImpl.getPlatformNum()==14){
            loginMode = 14;
            third_token = data.optString("tokenkey");
        }

        if(mImpl.getPlatformNum()==16){
            loginMode = 16;
        }

        // The reply is handled in onFinish. A non-zero code, a JSON error or a parsed user each
        // end in one onLoginFinished call.
        ApiClient.getInstance().loginOnThird(loginMode, openid, third_token, new ApiCallBack() {
            @Override
            public void onFinish(String info) {
                FLogger.d("第三方登录："+info);
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    int code = jsonObject.optInt("code");
                    // A non-zero code shows the server's msg as a toast and fails the login.
                    if(code!=0){
                        ToastUtil.showToast(mActivity,jsonObject.optString("msg"));
                        mBack.onLoginFinished(false, null);
                        return;
                    }
                    // If data is absent, optString gives an empty string, and the JSONObject
                    // constructor then throws, so the login fails.
                    String dataStr = jsonObject.optString("data");
                    JSONObject objData = new JSONObject(dataStr);
                    String v = objData.optString("d");
                    // A non-empty d inside data marks an encrypted payload, and the decrypted text
                    // replaces dataStr. Otherwise data itself is parsed as the user record.
                    if(!TextUtils.isEmpty(v)){
                        dataStr = decryptResponseResult(info);
                    }

                    JSONObject dataJson = new JSONObject(dataStr);
                    // The fields go into the shared AldUserData instance and overwrite any earlier
                    // login's values. Open type is set to 0 for these logins.
                    AldUserData aldUserData = AldUserData.getInstance();
                    aldUserData.setSign(dataJson.optString("sign"));
                    aldUserData.setTimestamp(dataJson.optString("timestamp"));
                    aldUserData.setUserId(dataJson.optString("user_id"));
                    aldUserData.setUserName(dataJson.optString("user_name"));
                    aldUserData.setUserName(dataJson.optString("user_name"));
                    aldUserData.setOpen_id(dataJson.optString("open_id"));
                    aldUserData.setChannel(mImpl.getPlatformName());
                    aldUserData.setExt(dataJson.optString("ext"));
                    aldUserData.setOpenType(0);
                    mBack.onLoginFinished(true, aldUserData);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mBack.onLoginFinished(false, null);
                }
            }
        });
    }

    @Override
    public void onLogout() {
        mBack.onLogout();
    }

    @Override
    public void onExit(boolean isExit) {
        mBack.onExit(isExit);
    }

    /**
     * Takes the whole server response, not only its data part. The cipher text is data.d. The key
     * is the MD5 of data.ts joined to itself and then passed through SDKStrUtil.getEvenStr. A
     * missing data object throws JSONException from getJSONObject.
     */
    public String decryptResponseResult(String result) throws JSONException {
        JSONObject object = new JSONObject(result);
        JSONObject data = object.getJSONObject("data");
        String p = data.optString("d");
        String ts = data.optString("ts");
        ts = EncoderUtil.encodeByMD5(ts);
        String key = ts + ts;
        key = SDKStrUtil.getEvenStr(key);
        String decryptResult = Encryption.decrypt(p, key);
        FLogger.d("decrypt result: " + decryptResult);
        return decryptResult;
    }

    @Override
    public void getOrderId(JSONObject jsonObject,final OrderInfo orderInfo,final ApiCallBack resultInfoCallBack) {
        // The channel JSON is passed as text, and a null jsonObject becomes the string "null"
        // through String.valueOf. The order result reaches resultInfoCallBack.
        GameSdkImpl.getInstance().orderCreate(orderInfo, null, String.valueOf(jsonObject), resultInfoCallBack);
    }

    @Override
    public void onPayFinish(boolean status, OrderInfo orderInfo) {
        // A failed payment reports null instead of the order it was given.
        if(status){
            mBack.onPayFinished(true, orderInfo);
        }else{
            mBack.onPayFinished(false, null);
        }
    }

    @Override
    public void onInit(String channelId, HashMap<String,String> configData) {

    }


    @Override
    public void noticeOrder(JSONObject resultInfo) {
        if(resultInfo==null)return;
        new Thread(new Runnable(){
            @Override
            public void run() {
                Looper.prepare();
                Looper.myLooper().quit();
                Looper.loop();//消息循环队列
            }
        }).start();
    }

    @Override
    public void noticeOrder(JSONObject resultInfo, IPayNotifyBack back) {
        if(resultInfo==null)return;

    }
}
