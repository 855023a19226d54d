/*
 * Builds and sends the SDK's HTTP calls and stores what a login returns. Most request methods
 * follow one path: they put their own fields and the device and app data from addCommonParams into
 * a JSON object, and encrypt it with a key derived from the current second. buildBaseParams wraps
 * the ciphertext and timestamp, appendQuery adds them to the endpoint URL, and postRequest runs
 * the call on ThreadManager and hands the raw JSON answer to the callback on the main looper.
 * decryptResponse opens an answer's data by deriving the key the same way from the answer's own
 * ts. saveLoginSession publishes a login to shared holders, preferences and storage.
 */
package com.cybenia.api;

import app.sdk.util.ConfigReader;
import app.sdk.util.Prefs;
import app.sdk.util.ResourceUtil;
import app.sdk.util.UserStorage;
import app.sdk.util.crypto.TextCoder;
import app.sdk.result.StatusChecker;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.cybenia.common.callback.ObjCallBack;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.sdk.Constants;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;
import com.cybenia.user.AccountRecord;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.SessionDao;
import com.cybenia.user.SessionManager;
import com.cybenia.user.Session;
import com.cybenia.user.UserInfo;
import com.cybenia.user.order.OrderManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.cybenia.common.util.device.DeviceUtils;
import com.cybenia.common.util.thread.ThreadManager;
import com.cybenia.common.util.encoder.EncoderUtil;
import com.cybenia.common.util.encoder.SDKStrUtil;
import com.cybenia.common.util.encoder.Encryption;

public class ApiClient {
    /**
     * Created by the first getInstance call and reused afterwards; the base URL it holds is read
     * once at construction, so a changed SDK_URL is not picked up while this instance lives.
     */
    private static ApiClient instance;
    private String sdkUrl;
    /**
     * One worker thread used only by postJson, so reportWxEvent posts go out one after another in
     * the order submitted; postRequest uses ThreadManager instead.
     */
    private ExecutorService executor;
    /**
     * Passed to sendEmail and put into the request as send_type; org.json writes an enum through
     * toString, so the server receives the constant's name, for example forgot_pwd.
     */
    public enum SendEmailType {
        forgot_pwd,
        bind_mail,
        unbind_mail,
        delete_account
    }
    /**
     * Reads SDK_URL from manifest meta-data through the GameSdkImpl application context,
     * defaulting to an empty string, so that context must be set before the first getInstance.
     * Endpoint paths such as user/login are appended straight to this value, so it needs to end
     * with a slash.
     */
    protected ApiClient() {
        new HashMap<String, String>();
        this.executor = Executors.newSingleThreadExecutor();
        this.sdkUrl = ConfigReader.readConfig(GameSdkImpl.getInstance().mApplicationContext, "SDK_URL", "");
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * 获取VersionCode
     *
     * @param mContext
     * @return
     */
    public static int getVersionCode(Context mContext) {
        // Stays 0 when the package manager cannot find this app's own package; the exception is
        // only printed. addCommonParams sends the value as text, for example "0".
        int versionCode = 0;
        PackageManager pm = mContext.getPackageManager();
        PackageInfo pi;

        try {
            pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Maps a key name to a device value for the request JSON; an unknown key gives an empty
     * string, and any exception from the lookups also gives an empty string instead of failing the
     * request.
     */
    private String getDeviceValue(String key) {
        String result = "";
        Context context = GameSdkImpl.getInstance().mApplicationContext;
        try {
            if (key.equals("imei")) {
                result = DeviceUtils.getImei(context);
            } else if (key.equals("gaid")) {
                result = DeviceUtils.getGaid(context);
            } else if (key.equals("mac")) {
                result = DeviceUtils.getMac(context);
            } else if (key.equals("device")) {
                result = getDeviceId(context);
            } else if (key.equals("screen")) {
                result = DeviceUtils.getScreenInfo(context);
            } else if (key.equals("model")) {
                result = DeviceUtils.getModel();
                // A null model is returned as null; org.json's put with a null value removes the
                // key, so the request then simply has no model field.
                if (result == null) {
                    return result;
                }
                // Models longer than 20 characters are cut to their first 19: a 25-character model
                // is sent as characters 0 to 18, while a 20-character one passes whole.
                if (result.length() > 20) {
                    result = result.substring(0, 19);
                }
            }
        } catch (Exception e) {
            return "";
        }

        return result;
    }

    /**
     * Concatenates IMEI, model and screen size and hashes the result with MD5, so the id changes
     * when any of the three does; StringBuilder appends a null IMEI as the text null.
     */
    public static String getDeviceId(Context context) {
        StringBuilder deviceId = new StringBuilder();
        String imei = DeviceUtils.getImei(context);
        deviceId.append(imei);
        deviceId.append(getDeviceModel());
        deviceId.append(getScreenSize(context));
        String result = EncoderUtil.encodeByMD5(deviceId.toString());
        return result;
    }

    public static String getDeviceModel() {
        String phoneModel = "";
        try {
            phoneModel = android.os.Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phoneModel;
    }

    /**
     * Gives width*height in pixels of the default display, for example 1080*1920; the two numbers
     * follow the display's current orientation.
     */
    public static String getScreenSize(Context mContext) {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        return "" + width + "*" + height;
    }

    /**
     * Writes the session's user name, password and login type to preferences under
     * SessionManager's key names; saveLoginSession calls it for every login type.
     */
    private void saveUserPrefs(Session session) {
        Prefs.putString(GameSdkImpl.getInstance().mApplicationContext, SessionManager.userNameKey, session.userName);
        Prefs.putString(GameSdkImpl.getInstance().mApplicationContext, SessionManager.passwordKey, session.password);
        Prefs.putInt(GameSdkImpl.getInstance().mApplicationContext, SessionManager.loginTypeKey, session.loginType);
    }

    /**
     * Adds the account with its login type to UserStorage's account list; called from
     * saveSessionAsync on a ThreadManager thread.
     */
    private void saveLoginRecord(Session session) {
        AccountRecord user = new AccountRecord(session.userName, session.password);
        user.setLoginType(session.loginType);
        UserStorage.getInstance(GameSdkImpl.getInstance().mApplicationContext).addUser(user, GameSdkImpl.getInstance().mApplicationContext);
    }

    /**
     * Expects a BitmapDrawable, so the drawable loadImage falls back to has to be a bitmap image
     * for this cast to work.
     */
    private Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap;
    }

    public static boolean isNetworkAvailable(Context context) {
        // Starts from true, so if the connectivity service or its query throws, the device counts
        // as online; only a successful query with no active or connecting network gives false.
        boolean result = true;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            result = info != null && info.isConnectedOrConnecting();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Takes every seventh character of the input repeated four times until 16 are collected. For
     * an input of n characters the candidate string has 4n; a full key needs index 105, so inputs
     * of 27 or more characters give 16 characters and shorter ones give fewer.
     */
    private String buildKey(String ts) {
        try {

            String str1 = ts + ts + ts + ts;
            String str2 = new String();
            int n = str1.length();
            for (int i = 0; i <= n - 1; i = i + 7) {
                if (str2.length() >= 16)
                    break;
                str2 = str2 + str1.charAt(i);
            }
            return str2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Flattens one level of a JSON object into a string map for a form post; getString gives
     * non-string values, nested objects included, in their text form.
     */
    private HashMap<String, String> parseJsonToMap(String jsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        Iterator<String> it = jsonObject.keys();
        HashMap<String, String> map = new HashMap<>();
        while (it.hasNext()) {
            String key = String.valueOf(it.next());
            String value = jsonObject.getString(key);
            map.put(key, value);
        }
        return map;
    }


    /**
     * Returns the outer parameters of the encrypted calls: ts, the plain timestamp the server
     * needs to rebuild the key, and p, the ciphertext. lang is added only when the ald_language
     * string resource exists and is non-empty, since ResourceUtil.getString gives "" when it is
     * absent.
     */
    public HashMap<String, String> buildBaseParams(String ts, String p) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ts", ts);
        params.put("p", p);
        // 检查多语言开关状态
        if (!TextUtils.isEmpty(ResourceUtil.getString(GameSdkImpl.getInstance().mApplicationContext, "ald_language"))) {
            params.put("lang", ResourceUtil.getString(GameSdkImpl.getInstance().mApplicationContext, "ald_language"));
        }
        return params;
    }

    /**
     * Adds app, channel and device fields to the caller's JSON in place. The request methods call
     * it after putting their own fields, so a field of the same name would be overwritten by the
     * common value. A JSONException stops the additions and leaves the fields put so far.
     */
    public void addCommonParams(JSONObject params) {
        try {
            Context mContext = GameSdkImpl.getInstance().mApplicationContext;
            params.put("app_id", ConfigReader.getAppId(mContext));
            params.put("game_id", ConfigReader.getGameId(mContext));
            params.put("imei", getDeviceValue("imei"));
            params.put("gaid", DeviceUtils.getGaid(mContext));
            params.put("mac", getDeviceValue("mac"));
            params.put("utma", DeviceUtils.getUtma(mContext));
            // os goes in as the number 1 while most other fields are strings; simulator and
            // version_code are turned into strings explicitly.
            params.put("os", 1);
            params.put("os_version", Build.VERSION.RELEASE);
            params.put("simulator", DeviceUtils.isSimulator(mContext) ? "1" : "0");
            params.put("screen", getDeviceValue("screen"));
            params.put("model", getDeviceValue("model"));
            params.put("channel_id", ConfigReader.getChannelId(mContext));
            params.put("android_id", DeviceUtils.getAndroidId(mContext));
            params.put("game_version", DeviceUtils.getVersionName(mContext));
            params.put("game_name", DeviceUtils.getAppName(mContext));
            params.put("sdk_version", Constants.SDK_Version);
            params.put("version_code", ApiClient.getVersionCode(mContext) + "");
            params.put("customer_id", DeviceUtils.getCustomerId(mContext) + "");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 日志用的参数副本，隐藏密码
     */
    private String paramsForLog(JSONObject params) {
        // Parses a copy of the request so the password fields can be replaced by *** for the debug
        // log without touching the JSON that is encrypted; gives an empty string if the copy
        // cannot be built.
        try {
            JSONObject copy = new JSONObject(params.toString());
            for (String key : new String[]{"password", "new_pwd", "confirm_pwd"}) {
                if (copy.has(key)) {
                    copy.put(key, "***");
                }
            }
            return copy.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * 设备激活上报
     * @param callback
     */
    public void deviceActivate(ApiCallBack callback) {
        // Posts this device's activation to log/active, with only the common params inside the
        // encrypted payload.
        try {
            JSONObject requestJson = new JSONObject();
            // Whole seconds since the epoch as decimal text. It is sent in the clear as ts and,
            // through its MD5, is also the source of the key, so the key changes every second.
            String TIMESTAMP = System.currentTimeMillis() / 1000 + "";
            String ts = EncoderUtil.encodeByMD5(TIMESTAMP);
            // Doubles the MD5 text and lets SDKStrUtil.getEvenStr pick the key from it;
            // decryptResponse repeats the same steps on the answer's ts, so both derivations have
            // to stay identical.
            String key = SDKStrUtil.getEvenStr(ts + ts);
            addCommonParams(requestJson);
            FLogger.d("deviceActivate params: " + requestJson.toString());
            String js = Encryption.encrypt(requestJson.toString(), key);
            HashMap<String, String> param = buildBaseParams(TIMESTAMP, js);
            String murl = sdkUrl + "log/active";
            String url = appendQuery(murl, param);
            FLogger.d("deviceActivate url: " + url);
            // The base params go into the URL query and are also passed to postRequest as the
            // params map.
            postRequest(url, param, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Init接口
     * @param callback
     */
    public void initSdk(ApiCallBack callback) {
        // Sends the init call to init/index; like deviceActivate, its payload is only the common
        // params, and the raw answer reaches the callback on the main looper.
        try {
            JSONObject requestJson = new JSONObject();

            String TIMESTAMP = System.currentTimeMillis() / 1000 + "";
            String ts = EncoderUtil.encodeByMD5(TIMESTAMP);
            String key = SDKStrUtil.getEvenStr(ts + ts);
            addCommonParams(requestJson);
            FLogger.d("init params: " + requestJson.toString());

            String js = requestJson.toString();
            String endEncrypParams = Encryption.encrypt(js, key);
            HashMap<String, String> param = buildBaseParams(
                    TIMESTAMP, endEncrypParams);
            String murl = sdkUrl + "init/index";
            String url = appendQuery(murl, param);
            FLogger.d("init url: " + url);
            postRequest(url, param, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loginByAccount(String userName, String pwd, ApiCallBack callback) {

        // Account login that sets is_register to 1; loginAuto and login(mode, ...) send 0 to the
        // same endpoint.
        loginWithMode(1, true, userName, pwd, callback);
    }


    public void registerByAccount(String phoneNumber, String code, String signCode, String codeTimeout, ApiCallBack callback) {

        // Phone registration with a code: mode 1 in registerFull, without real-name fields.
        registerFull(1, "", "", phoneNumber, code, signCode, codeTimeout, false, "", "", callback);
    }


    public void registerWithRealName(String account, String password, String realName, String IDNumber, ApiCallBack callback) {

        // Account-and-password registration (mode 0) that also sends real_name and id_number.
        registerFull(0, account, password, "", "", "", "", true, realName, IDNumber, callback);
    }

    public void registerByCodeWithRealName(String phoneNumber, String code, String signCode, String codeTimeout, String realName, String IDNumber, ApiCallBack callback) {

        registerFull(1, "", "", phoneNumber, code, signCode, codeTimeout, true, realName, IDNumber, callback);
    }


    /**
     * Builds the register request for the game-center URL with ct=user and ac=register. Mode 0
     * sends account and password; any other mode sends the phone number as account with code,
     * code_sign and code_timeout.
     */
    public void registerFull(int mode, String account, String password, String phoneNumber, String code, String signCode, String codeTimeout, boolean hasRealName, String realName, String IDNumber, ApiCallBack callback) {

        JSONObject requestJson = new JSONObject();
        try {
            String TIMESTAMP = System.currentTimeMillis() / 1000 + "";
            String ts = EncoderUtil.encodeByMD5(TIMESTAMP);
            String key = SDKStrUtil.getEvenStr(ts + ts);
            requestJson.put("mode", mode);
            if (mode == 0) {
                requestJson.put("account", account);
                requestJson.put("password", password);
            } else {
                requestJson.put("account", phoneNumber);
                requestJson.put("code", code);
                requestJson.put("code_sign", signCode);
                TextUtils.isEmpty(codeTimeout);
                requestJson.put("code_timeout", codeTimeout);
            }
            // real_name and id_number are sent only when hasRealName is true, in either mode.
            if (hasRealName) {
                requestJson.put("real_name", realName);
                requestJson.put("id_number", IDNumber);
            }
            addCommonParams(requestJson);
            FLogger.d("register params: " + paramsForLog(requestJson));
            String js = Encryption.encrypt(requestJson.toString(), key);
            HashMap<String, String> param = buildBaseParams(TIMESTAMP, js);
            param.put("ct", "user");
            param.put("ac", "register");
            String url = buildGameCenterUrl(param);
            FLogger.d("register url: " + url);
            // Posts with no params map, so the request data travels only in the query string built
            // by buildGameCenterUrl.
            postRequest(url, null, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    public void loginAuto(String userName, String pwd, ApiCallBack callback) {

        // A user name containing @ is sent as mode 2 and anything else as mode 1; both reach
        // user/login with is_register 0.
        if (userName.contains("@")) {
            loginWithMode(2, false, userName, pwd, callback);
        } else {
            loginWithMode(1, false, userName, pwd, callback);
        }
    }

    public void login(int mode, String userName, String pwd, ApiCallBack callback) {

        loginWithMode(mode, false, userName, pwd, callback);
    }

    public void registerByCode(String phoneNumber, String code, String signCode, String codeTimeout, ApiCallBack callback) {

        // Sends the phone-and-code request through loginWithDetails with mode 1, so the
        // game-center call carries ac=login.
        loginWithDetails(1, "", "", phoneNumber, code, signCode, codeTimeout, callback);
    }

    /**
     * Guest login to user/oauth: the request JSON carries only mode 9 and the common params.
     */
    public void guestLogin(String order_id, String platform_tokencode, String timestamp, ApiCallBack callback) {

        JSONObject requestJson = null;
        try {
            requestJson = new JSONObject();
            String TIMESTAMP = System.currentTimeMillis() / 1000 + "";
            String ts = EncoderUtil.encodeByMD5(TIMESTAMP);
            String key = SDKStrUtil.getEvenStr(ts + ts);
            requestJson.put("mode", 9);
            addCommonParams(requestJson);
            FLogger.d("guestLogin params: " + requestJson.toString());
            String endEncrypParams = Encryption.encrypt(requestJson.toString(), key);
            HashMap<String, String> param = buildBaseParams(TIMESTAMP, endEncrypParams);
            String murl = sdkUrl + "user/oauth";
            String url = appendQuery(murl, param);
            FLogger.d("guestLogin url: " + url);
            postRequest(url, param, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the user id to user/get_binds; the callback gets the raw answer.
     */
    public void getBindsInfo(String user_id, ApiCallBack callback) {

        JSONObject requestJson = null;
        try {
            requestJson = new JSONObject();
            String TIMESTAMP = System.currentTimeMillis() / 1000 + "";
            String ts = EncoderUtil.encodeByMD5(TIMESTAMP);
            String key = SDKStrUtil.getEvenStr(ts + ts);
            requestJson.put("user_id", user_id);
            addCommonParams(requestJson);
            FLogger.d("bindsInfo params: " + requestJson.toString());
            String endEncrypParams = Encryption.encrypt(requestJson.toString(), key);
            HashMap<String, String> param = buildBaseParams(TIMESTAMP, endEncrypParams);
            String murl = sdkUrl + "user/get_binds";
            String url = appendQuery(murl, param);
            FLogger.d("bindsInfo url: " + url);
            postRequest(url, param, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts user_id, mode, openid and third_token to user/bind_oauth, the same field names
     * loginWithMode uses for its openid and token logins.
     */
    public void bindAccount(String user_id, int mode, String openid, String third_token, ApiCallBack callback) {

        JSONObject requestJson = null;
        try {
            requestJson = new JSONObject();
            String TIMESTAMP = System.currentTimeMillis() / 1000 + "";
            String ts = EncoderUtil.encodeByMD5(TIMESTAMP);
            String key = SDKStrUtil.getEvenStr(ts + ts);
            requestJson.put("user_id", user_id);
            requestJson.put("mode", mode);
            requestJson.put("openid", openid);
            requestJson.put("third_token", third_token);
            addCommonParams(requestJson);
            FLogger.d("bindAccount params: " + requestJson.toString());
            String endEncrypParams = Encryption.encrypt(requestJson.toString(), key);
            HashMap<String, String> param = buildBaseParams(TIMESTAMP, endEncrypParams);
            String murl = sdkUrl + "user/bind_oauth";
            String url = appendQuery(murl, param);
            FLogger.d("bindAccount url: " + url);
            postRequest(url, param, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Login through the game-center URL with ct=user and ac=login. Mode 0 sends account and
     * password; other modes send the phone number with its code fields, like registerFull without
     * the real-name part.
     */
    public void loginWithDetails(int mode, String userName, String pwd, String phoneNumber, String code, String signCode, String codeTimeout, ApiCallBack callback) {
        JSONObject requestJson = null;
        try {
            requestJson = new JSONObject();
            String TIMESTAMP = System.currentTimeMillis() / 1000 + "";
            String ts = EncoderUtil.encodeByMD5(TIMESTAMP);
            String key = SDKStrUtil.getEvenStr(ts + ts);
            requestJson.put("mode", mode);
            if (mode == 0) {
                requestJson.put("account", userName);
                requestJson.put("password", pwd);
            } else {
                requestJson.put("account", phoneNumber);
                requestJson.put("code", code);
                requestJson.put("code_sign", signCode);
                TextUtils.isEmpty(codeTimeout);
                requestJson.put("code_timeout", codeTimeout);
            }

            addCommonParams(requestJson);

            FLogger.d("login params: " + paramsForLog(requestJson));
            String js1 = Encryption.encrypt(requestJson.toString(), key);
            HashMap<String, String> param = buildBaseParams(TIMESTAMP, js1);
            param.put("ct", "user");
            param.put("ac", "login");

            String url = buildGameCenterUrl(param);
            FLogger.d("login url: " + url);
            postRequest(url, param, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Picks endpoint and fields by login mode: 1 and 2 go to user/login with user_name and
     * password, every other mode goes to user/oauth with mode-specific fields. The branches are
     * tested in order, so the first match wins.
     */
    public void loginWithMode(int mode, boolean register, String account, String pwd, ApiCallBack callback) {
        JSONObject requestJson = null;
        try {
            requestJson = new JSONObject();
            String TIMESTAMP = System.currentTimeMillis() / 1000 + "";
            String ts = EncoderUtil.encodeByMD5(TIMESTAMP);
            String key = SDKStrUtil.getEvenStr(ts + ts);
            requestJson.put("mode", mode);
            String url;
            if (mode == 1 || mode == 2) {
                requestJson.put("user_name", account);
                requestJson.put("password", pwd);
                // Among this class's callers only loginByAccount(String, String, ApiCallBack)
                // passes true.
                requestJson.put("is_register", register ? 1 : 0);
                url = sdkUrl + "user/login";
            } else if (mode == 7 || mode == 8 || mode == StatusChecker.getInstance().googleLoginType || mode == 4) {
                requestJson.put("openid", account);
                requestJson.put("third_token", pwd);
                url = sdkUrl + "user/oauth";
            } else if (mode == 11) {
                requestJson.put("openid", pwd);
                url = sdkUrl + "user/oauth";
            } else if (mode == 14) {
                JSONObject dataJson = new JSONObject();
                dataJson.put("tokenkey", pwd);
                requestJson.put("data", dataJson);
                url = sdkUrl + "user/oauth";
            } else {
                JSONObject dataJson = new JSONObject();
                dataJson.put("user_id", account);
                dataJson.put("token", pwd);
                requestJson.put("data", dataJson);
                url = sdkUrl + "user/oauth";
            }
            requestJson.put("country", "country");
            requestJson.put("city", "country");
            addCommonParams(requestJson);

            FLogger.d("login params: " + paramsForLog(requestJson));

            String js = Encryption.encrypt(requestJson.toString(), key);
            HashMap<String, String> param = buildBaseParams(TIMESTAMP, js);

            // The finished URL carries ts, p and possibly lang, and the same map is also handed to
            // postRequest.
            String mUrl = appendQuery(url, param);
            FLogger.d("login url: " + mUrl);
            postRequest(mUrl, param, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts email, user_id and the send type to email/send.
     */
    public void sendEmail(String email, SendEmailType type, String user_id, ApiCallBack callback) {

        JSONObject requestJson = null;
        try {
            requestJson = new JSONObject();
            String TIMESTAMP = System.currentTimeMillis() / 1000 + "";
            String ts = EncoderUtil.encodeByMD5(TIMESTAMP);
            String key = SDKStrUtil.getEvenStr(ts + ts);
            requestJson.put("email", email);
            requestJson.put("user_id", user_id);
            requestJson.put("send_type", type);
            addCommonParams(requestJson);
            FLogger.d("apiSendEmail params: " + requestJson.toString());
            String endEncrypParams = Encryption.encrypt(requestJson.toString(), key);
            HashMap<String, String> param = buildBaseParams(TIMESTAMP, endEncrypParams);
            String murl = sdkUrl + "email/send";
            String url = appendQuery(murl, param);
            FLogger.d("apiSendEmail url: " + url);

            postRequest(url, param, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts the user name, id, mode, timestamp and sign to user/del_login_account; the timestamp
     * and sign are the caller's values passed through, separate from the request's own ts.
     */
    public void deleteLoginUser(String user_name, int user_id, int mode, int timestamp, String sign, ApiCallBack callback) {

        JSONObject requestJson = null;
        try {
            requestJson = new JSONObject();
            String TIMESTAMP = System.currentTimeMillis() / 1000 + "";
            String ts = EncoderUtil.encodeByMD5(TIMESTAMP);
            String key = SDKStrUtil.getEvenStr(ts + ts);
            requestJson.put("user_name", user_name);
            requestJson.put("user_id", user_id);
            requestJson.put("mode", mode);
            requestJson.put("timestamp", timestamp);
            requestJson.put("sign", sign);
            addCommonParams(requestJson);
            FLogger.d("apiDeleteLoginUser params: " + requestJson.toString());

            String endEncrypParams = Encryption.encrypt(requestJson.toString(), key);

            HashMap<String, String> param = buildBaseParams(TIMESTAMP, endEncrypParams);
            String murl = sdkUrl + "user/del_login_account";
            String url = appendQuery(murl, param);
            FLogger.d("apiDeleteLoginUser url: " + url);

            postRequest(url, param, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the pay/unified_order request and returns its full URL. With a null callback nothing
     * is sent, so a caller can get the URL alone. The result stays null when an exception hits
     * before the URL is made.
     */
    public String checkPayProduct(String user_id, String cp_order_id, String pay_type, String channel_product_id, String AMOUNT_PAY, ApiCallBack callback) {

        JSONObject requestJson = null;
        String url = null;
        try {
            requestJson = new JSONObject();
            String TIMESTAMP = System.currentTimeMillis() / 1000 + "";
            String ts = EncoderUtil.encodeByMD5(TIMESTAMP);
            String key = SDKStrUtil.getEvenStr(ts + ts);
            requestJson.put("user_id", user_id);
            requestJson.put("order_id", cp_order_id);
            requestJson.put("pay_type", pay_type);
            requestJson.put("channel_product_id", channel_product_id);
            requestJson.put("amount_pay", AMOUNT_PAY);
            addCommonParams(requestJson);
            FLogger.d("apiPayCheckProductId params: " + requestJson.toString());

            String endEncrypParams = Encryption.encrypt(requestJson.toString(), key);

            HashMap<String, String> param = buildBaseParams(TIMESTAMP, endEncrypParams);
            String murl = sdkUrl + "pay/unified_order";
            url = appendQuery(murl, param);
            FLogger.d("apiPayCheckProductId url: " + url);
            if (callback != null) {
                postRequest(url, param, callback);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Same endpoint and rules as checkPayProduct, with payment_type added to the request.
     */
    public String createPayOrder(String user_id, String cp_order_id, String pay_type, String channel_product_id, String AMOUNT_PAY, String payment_type, ApiCallBack callback) {
        JSONObject requestJson = null;
        String url = null;
        try {
            requestJson = new JSONObject();
            String TIMESTAMP = System.currentTimeMillis() / 1000 + "";
            String ts = EncoderUtil.encodeByMD5(TIMESTAMP);
            String key = SDKStrUtil.getEvenStr(ts + ts);
            requestJson.put("user_id", user_id);
            requestJson.put("payment_type", payment_type);
            requestJson.put("order_id", cp_order_id);
            requestJson.put("pay_type", pay_type);
            requestJson.put("channel_product_id", channel_product_id);
            requestJson.put("amount_pay", AMOUNT_PAY);
            addCommonParams(requestJson);
            FLogger.d("apiPayCheckProductId params: " + requestJson.toString());

            String endEncrypParams = Encryption.encrypt(requestJson.toString(), key);

            HashMap<String, String> param = buildBaseParams(TIMESTAMP, endEncrypParams);
            String murl = sdkUrl + "pay/unified_order";
            url = appendQuery(murl, param);
            FLogger.d("apiPayCheckProductId url: " + url);
            if (callback != null) {
                postRequest(url, param, callback);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }


    /**
     * Posts an already encrypted payload with the timestamp it was encrypted under; no key is
     * derived here, so payload and ts must be a matching pair, such as the ones notifyMycard and
     * createGoogleOrder hand to OrderManager.saveOrder2.
     */
    public void notifyPay(String payload, String ts, String payType, ApiCallBack callback) {

        try {
            HashMap<String, String> param = buildBaseParams(ts, payload);
            // Payment notifications use ApiSpace's apiUrl rather than the SDK_URL base.
            String murl = ApiSpace.getInstance().apiUrl + "notify/goole";
            String url = appendQuery(murl, param);
            FLogger.d("pay notify url: " + url);

            postRequest(url, param, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Turns a flat JSON object into form params and posts them to the given URL as is: no
     * encryption, no common params and no query added.
     */
    public void postFormParams(String url, String json, ApiCallBack callback) {

        try {
            HashMap<String, String> params = parseJsonToMap(json);
            postRequest(url, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts order_id and auth_code to notify/mycard_client on apiUrl.
     */
    public void notifyMycard(String orderId, String authCode, ApiCallBack callback) {

        JSONObject requestJson = null;
        try {
            requestJson = new JSONObject();
            String TIMESTAMP = System.currentTimeMillis() / 1000 + "";
            String ts = EncoderUtil.encodeByMD5(TIMESTAMP);
            String key = SDKStrUtil.getEvenStr(ts + ts);
            requestJson.put("order_id", orderId);
            requestJson.put("auth_code", authCode);
            addCommonParams(requestJson);
            FLogger.d("apiPayWebNotify params: " + requestJson.toString());
            String endEncrypParams = Encryption.encrypt(requestJson.toString(), key);
            HashMap<String, String> param = buildBaseParams(TIMESTAMP, endEncrypParams);

            // The encrypted params and their timestamp are handed to OrderManager before the post
            // starts, so they are stored whatever the request's outcome.
            OrderManager.saveOrder2(GameSdkImpl.getInstance().mApplicationContext, orderId, endEncrypParams, TIMESTAMP, "mycard");

            String murl = ApiSpace.getInstance().apiUrl + "notify/mycard_client";
            String url = appendQuery(murl, param);
            FLogger.d("pay web notify url: " + url);
            postRequest(url, param, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts a store purchase to notify/goole, the endpoint notifyPay also uses, after handing the
     * encrypted request and its timestamp to OrderManager.
     */
    public void createGoogleOrder(String orderId, String packageName, String productId, String tokens, String clientId, String amount, ApiCallBack callback) {

        JSONObject requestJson = null;
        try {
            requestJson = new JSONObject();
            String TIMESTAMP = System.currentTimeMillis() / 1000 + "";
            String ts = EncoderUtil.encodeByMD5(TIMESTAMP);
            String key = SDKStrUtil.getEvenStr(ts + ts);
            requestJson.put("order_id", orderId);
            requestJson.put("package_name", packageName);
            requestJson.put("product_id", productId);
            requestJson.put("tokens", tokens);
            requestJson.put("client_id", clientId);
            requestJson.put("amount", amount);
            addCommonParams(requestJson);
            FLogger.d("order_create params: " + requestJson.toString());
            String endEncrypParams = Encryption.encrypt(requestJson.toString(), key);
            HashMap<String, String> param = buildBaseParams(TIMESTAMP, endEncrypParams);

            OrderManager.saveOrder2(GameSdkImpl.getInstance().mApplicationContext, orderId, endEncrypParams, TIMESTAMP, "google");

            String murl = ApiSpace.getInstance().apiUrl + "notify/goole";
            String url = appendQuery(murl, param);
            FLogger.d("pay notify url: " + url);
            postRequest(url, param, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the order id and token to notify/rustore. It catches only JSONException, so other
     * exceptions reach the caller, and nothing is handed to OrderManager beforehand.
     */
    public void notifyRustore(String rustore_order_id, String rustore_token, ApiCallBack callback) {
        JSONObject requestJson = null;
        try {
            requestJson = new JSONObject();
            String TIMESTAMP = System.currentTimeMillis() / 1000 + "";
            String ts = EncoderUtil.encodeByMD5(TIMESTAMP);
            String key = SDKStrUtil.getEvenStr(ts + ts);
            requestJson.put("rustore_order_id", rustore_order_id);
            requestJson.put("rustore_token", rustore_token);
            addCommonParams(requestJson);
            FLogger.d("rustore params: " + requestJson.toString());
            String endEncrypParams = Encryption.encrypt(requestJson.toString(), key);
            HashMap<String, String> param = buildBaseParams(TIMESTAMP, endEncrypParams);
            String murl = ApiSpace.getInstance().apiUrl + "notify/rustore";
            String url = appendQuery(murl, param);
            FLogger.d("pay notify url: " + url);
            postRequest(url, param, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a product id and pay type to pay/currency_convert; the callback gets the raw answer.
     */
    public void convertCurrency(String cp_product_id, String pay_type, ApiCallBack callback) {
        JSONObject requestJson = null;
        try {
            requestJson = new JSONObject();
            String TIMESTAMP = System.currentTimeMillis() / 1000 + "";
            String ts = EncoderUtil.encodeByMD5(TIMESTAMP);
            String key = SDKStrUtil.getEvenStr(ts + ts);
            requestJson.put("cp_product_id", cp_product_id);
            requestJson.put("pay_type", pay_type);
            addCommonParams(requestJson);
            FLogger.d("payTypeApi params: " + requestJson.toString());
            String endEncrypParams = Encryption.encrypt(requestJson.toString(), key);
            HashMap<String, String> param = buildBaseParams(TIMESTAMP, endEncrypParams);
            String murl = sdkUrl + "pay/currency_convert";
            String url = appendQuery(murl, param);
            FLogger.d("payTypeApi url: " + url);
            postRequest(url, param, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the game's order to pay/make_order with the server and role data, notify URL and
     * callback info taken from the OrderInfo.
     */
    public void apiOrderCreate(String user_id, OrderInfo order, String PayType, String content, ApiCallBack callback) {

        JSONObject requestJson = null;
        try {
            requestJson = new JSONObject();
            String TIMESTAMP = System.currentTimeMillis() / 1000 + "";
            String ts = EncoderUtil.encodeByMD5(TIMESTAMP);
            String key = SDKStrUtil.getEvenStr(ts + ts);
            requestJson.put("user_id", user_id);
            requestJson.put("server_id", order.getServerId());
            requestJson.put("server_name", order.getServerName());
            requestJson.put("role_id", order.getRoleId());
            requestJson.put("role_name", order.getRoleName());
            requestJson.put("role_level", order.getRoleLevel());
            requestJson.put("notify_url", order.getCallbackURL());
            requestJson.put("callback_info", order.getCallbackInfo());
            requestJson.put("cp_order_id", order.getCpOrderId());
            requestJson.put("cp_product_id", order.getProducId());
            // The count is fixed at 1 whatever the order holds.
            requestJson.put("charge_mount", 1);
            // body uses the product description, or the product name when the description is null
            // or empty.
            requestJson.put("body", TextUtils.isEmpty(order.getProductDesc()) ? order.getProductName() : order.getProductDesc());
            requestJson.put("pay_type", PayType);
            requestJson.put("content", content);
            addCommonParams(requestJson);
            FLogger.d("order_create params: " + requestJson.toString());
            String endEncrypParams = Encryption.encrypt(requestJson.toString(), key);
            HashMap<String, String> param = buildBaseParams(TIMESTAMP, endEncrypParams);
            String murl = sdkUrl + "pay/make_order";
            String url = appendQuery(murl, param);
            FLogger.d("order_create url: " + url);
            postRequest(url, param, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Reports role data: type 0 selects role/add, 1 role/login and 2 role/level. The vip level is
     * sent as a string.
     */
    public void reportRole(String user_id, RoleData roleData, int type, ApiCallBack callback) {
        JSONObject requestJson = null;
        String url = null;
        try {
            requestJson = new JSONObject();
            String TIMESTAMP = System.currentTimeMillis() / 1000 + "";
            String ts = EncoderUtil.encodeByMD5(TIMESTAMP);
            String key = SDKStrUtil.getEvenStr(ts + ts);
            requestJson.put("user_id", user_id);
            requestJson.put("server_id", roleData.getServerId());
            requestJson.put("server_name", roleData.getServceName());
            requestJson.put("role_id", roleData.getRoleId());
            requestJson.put("role_name", roleData.getRoleName());
            requestJson.put("role_level", roleData.getRoleLevel());
            requestJson.put("vip_level", roleData.getVipLevel() + "");
            requestJson.put("balance", roleData.getUserMoney());
            addCommonParams(requestJson);
            FLogger.d("roleLogin params: " + requestJson.toString());
            String endEncrypParams = Encryption.encrypt(requestJson.toString(), key);

            HashMap<String, String> param = buildBaseParams(TIMESTAMP, endEncrypParams);

            if (type == 0) {
                String murl = sdkUrl + "role/add";
                url = appendQuery(murl, param);
                FLogger.d("apiRoleCreate url: " + url);
            } else if (type == 1) {
                String murl = sdkUrl + "role/login";
                url = appendQuery(murl, param);
                FLogger.d("apiRoleLogin url: " + url);
            } else if (type == 2) {
                String murl = sdkUrl + "role/level";
                url = appendQuery(murl, param);
                FLogger.d("apiRoleLevel url: " + url);
            }
            postRequest(url, param, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Level-up report whose answer only goes to the debug log.
     */
    public void reportRoleLevel(String userId, RoleData roleData) {

        reportRole(userId, roleData, 2, new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                FLogger.d(result);
            }
        });


    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must be called on a
     * thread that has one, such as the main thread; the role login report then starts 2000 ms
     * later.
     */
    public void reportRoleLoginDelayed(String userId, RoleData roleData) {
        // 延时两秒上报
        final Handler logFinishHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ApiClient.this.reportRole(userId, roleData, 1, new ApiCallBack() {
                    @Override
                    public void onFinish(String result) {
                        FLogger.d(result);
                    }
                });

            }
        };
        logFinishHandler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * Role creation report; its answer only goes to the debug log.
     */
    public void addRole(String userId, RoleData roleData) {

        reportRole(userId, roleData, 0, new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                FLogger.d(result);
            }
        });

    }


    /**
     * Posts email and code to user/forgot_check with no params map, so the data is sent only in
     * the query string.
     */
    public void verifyForgotCode(String email, String code, ApiCallBack callback) {
        JSONObject requestJson = new JSONObject();

        try {

            requestJson.put("email", email);
            requestJson.put("code", code);
            addCommonParams(requestJson);
            FLogger.d("参数加密前 = " + requestJson.toString());

            String TIMESTAMP = System.currentTimeMillis() / 1000 + "";
            String ts = EncoderUtil.encodeByMD5(TIMESTAMP);
            String key = SDKStrUtil.getEvenStr(ts + ts);
            String js = Encryption.encrypt(requestJson.toString(), key);

            HashMap<String, String> param = buildBaseParams(TIMESTAMP, js);

            String murl = sdkUrl + "user/forgot_check";
            String url = appendQuery(murl, param);
            FLogger.d("apiVerifyCode url = " + url);
            postRequest(url, null, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the new password twice with the email code to index/user/forgot_pwd, again only
     * through the query string.
     */
    public void resetPassword(String email, String new_pwd, String confirm_pwd, String code, ApiCallBack callback) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("email", email);
            requestJson.put("new_pwd", new_pwd);
            requestJson.put("confirm_pwd", confirm_pwd);
            requestJson.put("code", code);
            addCommonParams(requestJson);
            FLogger.d("参数加密前 = " + paramsForLog(requestJson));

            String TIMESTAMP = System.currentTimeMillis() / 1000 + "";
            String ts = EncoderUtil.encodeByMD5(TIMESTAMP);
            String key = SDKStrUtil.getEvenStr(ts + ts);
            String js = Encryption.encrypt(requestJson.toString(), key);

            HashMap<String, String> param = buildBaseParams(TIMESTAMP, js);

            String murl = sdkUrl + "index/user/forgot_pwd";
            String url = appendQuery(murl, param);
            FLogger.d("apiForgetPasswordUpdate url = " + url);
            postRequest(url, null, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks for a code through the game-center URL with ct=send_code and no ac; pos is sent as
     * given.
     */
    public void sendCode(int pos, String phoneNumber, ApiCallBack callback) {

        JSONObject requestJson = null;
        try {
            requestJson = new JSONObject();
            String TIMESTAMP = System.currentTimeMillis() / 1000 + "";
            String ts = EncoderUtil.encodeByMD5(TIMESTAMP);
            String key = SDKStrUtil.getEvenStr(ts + ts);
            requestJson.put("phone", phoneNumber);
            requestJson.put("pos", pos);
            addCommonParams(requestJson);
            FLogger.d("send code params: " + requestJson.toString());

            String js = Encryption.encrypt(requestJson.toString(), key);

            HashMap<String, String> param = buildBaseParams(TIMESTAMP, js);
            param.put("ct", "send_code");

            String url = buildGameCenterUrl(param);
            FLogger.d("send code url: " + url);
            postRequest(url, null, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Turns a login answer into the current Session: UserInfo.fromJson parses it, and id, sign,
     * timestamp, token and registration time are copied before the session is published. A null
     * result changes nothing.
     */
    public void saveLoginSession(int loginType, String loginName, String loginPassword, String result) {

        if (result != null) {
            UserInfo user = UserInfo.fromJson(result);
            Session session = new Session();
            session.reg_time = user.getRegTime();
            session.sessionId = user.getUserId();
            session.sign = user.getSign();
            session.timestamp = user.getTimestamp();
            session.cpUserId = user.getToken();
            // An empty login name takes the name and password from the server answer; otherwise
            // the values the caller passed are kept.
            if (TextUtils.isEmpty(loginName)) {
                session.userName = user.getUserName();
                session.password = user.getPassword();
            } else {
                session.userName = loginName;
                session.password = loginPassword;
            }
            session.loginType = loginType;
            AldTempData.getInstance().user = session;
            // One object is assigned to both holders, so a later change through one is seen
            // through the other.
            SessionManager.getInstance().session = AldUserInitData.getInstance().mSession = session;
            // googleLoginType and modes 4, 7 and 8 are not written to SessionDao or the account
            // list; every login still updates preferences below.
            if (loginType != StatusChecker.getInstance().googleLoginType
                    && loginType != 4
                    && loginType != 8
                    && loginType != 7) {
                saveSessionAsync(session);
            }
            saveUserPrefs(session);

        }

    }

    /**
     * Runs on ThreadManager, so the session may be stored after saveLoginSession has returned. The
     * database save comes first, then the account-list entry, which guest mode 9 skips.
     */
    public void saveSessionAsync(Session userSession) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                SessionDao.getInstance(GameSdkImpl.getInstance().mApplicationContext).saveSession(userSession);

                if (userSession.loginType == 9) {
                    return;
                }
                saveLoginRecord(userSession);
            }
        });

    }

    /**
     * 加载图片
     *
     * @param url
     * @param back
     */
    public void loadImage(final String url, final ObjCallBack back) {
        // Runs and calls back on the calling thread; a failed download gives the callback null.
        InputStream is = HttpUtil.httpGet(url);
        if (is == null) {
            back.onFinish(null);
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An image that cannot be decoded is replaced by the gowan_nodata_cat drawable on API 21
        // and up, where Context.getDrawable(int) exists; below that the callback gets null.
        if (bitmap == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Context appContext = GameSdkImpl.getInstance().mApplicationContext;
                int resId = appContext.getResources().getIdentifier("gowan_nodata_cat", "drawable", appContext.getPackageName());
                Drawable drawable = appContext.getDrawable(resId);
                bitmap = toBitmap(drawable);
            }
        }
        back.onFinish(bitmap);
    }

    /**
     * Appends each entry as key=value, first after ? and then after &, in HashMap iteration order
     * rather than insertion order; null or empty values become key= with nothing after. Values are
     * appended as they are. With ts=12 and p=AB the result is url?ts=12&p=AB or url?p=AB&ts=12.
     */
    public String appendQuery(String url, HashMap<String, String> params) {
        if (params != null) {
            StringBuffer sb = null;
            Set<String> set = params.keySet();
            for (String key : set) {
                String value = params.get(key);
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                if (sb == null) {
                    sb = new StringBuffer();
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                sb.append(value);
            }
            url += sb.toString();
        }
        return url;
    }

    /**
     * Same query building as appendQuery on top of Constants.BASIC_GAMECENTER_URL, for the calls
     * that select their action with ct and ac.
     */
    protected String buildGameCenterUrl(HashMap<String, String> params) {
        // convert returns its argument unchanged, so this is the constant itself.
        String url = new TextCoder().convert(Constants.BASIC_GAMECENTER_URL);
        if (params != null) {
            StringBuffer sb = null;
            Set<String> set = params.keySet();
            for (String key : set) {
                String value = params.get(key);
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                if (sb == null) {
                    sb = new StringBuffer();
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                sb.append(value);
            }
            url += sb.toString();
        }
        return url;
    }

    /**
     * Carries a callback over to a given Looper's thread; postRequest uses it with the main looper
     * so answers are handled on the UI thread.
     */
    public class ResultDispatcher {
        private Handler handler;
        private ApiCallBack callback;

        public ResultDispatcher(Looper looper, ApiCallBack callback) {
            handler = new Handler(looper);
            this.callback = callback;
        }

        /**
         * With a null callback the result is dropped without posting anything.
         */
        public void deliver(final String result) {
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish(result);
                    }
                });
            }
        }
    }

    /**
     * Runs the POST on ThreadManager and answers, when it answers at all, on the main looper. A
     * parsed response is passed on as JSON text; a failed request gives non-notify callers a code
     * -1 message and notify callers no callback.
     */
    public void postRequest(final String url, final Map<String, String> params, final ApiCallBack callback) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A null return is treated as a failed request by the else branch.
                JSONObject jsonObject = HttpUtil.httpPostForJson(url, params);
                if (jsonObject != null) {
                    String reslut = jsonObject.toString();
                    FLogger.d("请求返回内容：" + reslut);
                    ResultDispatcher dispatcher = new ResultDispatcher(Looper.getMainLooper(), new ApiCallBack() {
                        @Override
                        public void onFinish(String result) {
                            // For notify URLs, an answer whose code is not 0 is reported through
                            // apiReportWX with that code before the caller sees it; text that is
                            // not JSON skips the report.
                            if (url.contains("notify")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.optInt("code") != 0) {
                                        int code = jsonObject.optInt("code");
                                        ApiClient.getInstance().apiReportWX("oversea_sdk_httpPost", "received_request", url, String.valueOf(code), new ApiCallBack() {

                                            @Override
                                            public void onFinish(String result) {
                                                Log.d("WX-httpPost---result", result);
                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                }
                            }
                            // In this branch the caller always gets the answer, after any report.
                            callback.onFinish(result);
                        }
                    });
                    dispatcher.deliver(reslut);
                } else {
                    // A notify URL that got no answer is reported as no_received_request, and the
                    // URL with its params goes to OrderManager.saveUrlOrder.
                    if (url.contains("notify")) {
                        getInstance().apiReportWX("oversea_sdk_httpPost", "no_received_request", url, "request_error", new ApiCallBack() {

                            @Override
                            public void onFinish(String result) {
                                Log.d("WX-httpPost---result", result);
                            }
                        });
                    }
                    if (url.contains("notify")) {
                        OrderManager.saveUrlOrder(GameSdkImpl.getInstance().mApplicationContext, url, params);
                    }
                    FLogger.d("请求异常，接口：" + url);
                    // Only non-notify calls get the failure message. Its text comes from the
                    // ald_network_error_try string resource, which JSONObject.quote escapes so the
                    // answer stays valid JSON; an absent resource gives an empty msg.
                    if (!url.contains("notify")) {
                        new ResultDispatcher(Looper.getMainLooper(), callback).deliver("{\"code\":-1,\"msg\":" + JSONObject.quote(ResourceUtil.getString(GameSdkImpl.getInstance().mApplicationContext, "ald_network_error_try")) + "}");
                    }
                }
            }
        });
    }

    /**
     * With code 0 it decrypts data.d under a key built from data.ts exactly as requests build
     * theirs; with any other code it returns the plain msg text instead, so callers have to check
     * code to know which they got.
     */
    public String decryptResponse(String response) throws JSONException {
        JSONObject object = new JSONObject(response);
        if (object.optInt("code") != 0) {
            return object.optString("msg");
        }
        JSONObject data = object.optJSONObject("data");
        String d = data.optString("d");
        String ts = EncoderUtil.encodeByMD5(data.optString("ts"));
        String key = SDKStrUtil.getEvenStr(ts + ts);
        String result = Encryption.decrypt(d, key);
        FLogger.d("decrypt result: " + result);
        return result;
    }

    /**
     * 得到官网充值页面的URL
     *
     * @return
     */
    public String getWebPayUrl(JSONObject jsonObject) {
        // The common params are added to the caller's own JSONObject, which is changed after the
        // call.
        addCommonParams(jsonObject);
        FLogger.d("getWebPayUrl params: " + jsonObject.toString());
        // 加密
        String TIMESTAMP = System.currentTimeMillis() / 1000 + "";
        String ts = EncoderUtil.encodeByMD5(TIMESTAMP);
        // The key comes from buildKey on the doubled MD5 instead of getEvenStr, a different
        // picking rule from the API requests.
        String key = buildKey(ts + ts);
        String endEncrypParams = Encryption.encrypt(jsonObject.toString(), key);
        StringBuffer tradeInfo = new StringBuffer("");
        // Each part starts with &, so the URL reads charge/index?&p=…&ts=…, with no lang
        // parameter.
        tradeInfo.append("&" + "p" + "=" + endEncrypParams);
        tradeInfo.append("&" + "ts" + "=" + TIMESTAMP);
        String url = new TextCoder().convert(Constants.BASIC_WEB_PAY_URL);
        url = url + "charge/index?" + tradeInfo.toString();
        FLogger.d("完整访问url:" + url);
        return url;
    }


    /**
     * 得到游戏客服url
     *
     * @return
     */
    public String getCustomerServiceUrl(android.content.Context context) {
        // Builds the customer-service page URL from the game id, the user id when a session id is
        // set, and each non-null role field of AldTempData's RoleData, encrypted the same way as
        // getWebPayUrl.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("game_id", ConfigReader.getGameId(context));
            // A session id of 0 counts as not logged in and leaves user_id out.
            if (SessionManager.getInstance().session.sessionId != 0) {
                jsonObject.put("user_id", SessionManager.getInstance().session.sessionId);
            }
            if (AldTempData.getInstance().roleData != null) {
                if (AldTempData.getInstance().roleData.getServerId() != null) {
                    // 服id
                    jsonObject.put("server_id", AldTempData.getInstance().roleData.getServerId());
                }
                if (AldTempData.getInstance().roleData.getRoleId() != null) {
                    // 角色id
                    jsonObject.put("role_id", AldTempData.getInstance().roleData.getRoleId());
                }
                if (AldTempData.getInstance().roleData.getServceName() != null) {
                    jsonObject.put("server_name", AldTempData.getInstance().roleData
                            .getServceName());
                }
                if (AldTempData.getInstance().roleData.getRoleName() != null) {
                    jsonObject.put("role_name", AldTempData.getInstance().roleData.getRoleName());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addCommonParams(jsonObject);
        FLogger.d("getWebPayUrl params: " + jsonObject.toString());
        // 加密
        String TIMESTAMP = System.currentTimeMillis() / 1000 + "";
        String ts = EncoderUtil.encodeByMD5(TIMESTAMP);
        String key = buildKey(ts + ts);
        String endEncrypParams = Encryption.encrypt(jsonObject.toString(), key);
        StringBuffer tradeInfo = new StringBuffer("");
        tradeInfo.append("&" + "p" + "=" + endEncrypParams);
        tradeInfo.append("&" + "ts" + "=" + TIMESTAMP);
        // Unlike getWebPayUrl, no path is added: the query follows the constant URL directly.
        String url = new TextCoder().convert(Constants.CUSTOMER_SERVICE_URL);
        url = url + "?" + tradeInfo.toString();
        FLogger.d("完整访问url:" + url);
        return url;
    }


    /**
     * Requests pay/channel_product with only the common params, posted with no params map so the
     * data rides in the query; nothing is caught here, so an exception reaches the caller.
     */
    public void getProductIdList(final ApiCallBack callback) {
        JSONObject requestJson = new JSONObject();


        String TIMESTAMP = System.currentTimeMillis() / 1000 + "";
        String ts = EncoderUtil.encodeByMD5(TIMESTAMP);
        String key = SDKStrUtil.getEvenStr(ts + ts);
        addCommonParams(requestJson);
        FLogger.d("getCurrencyInformation params: " + requestJson.toString());

        String js = Encryption.encrypt(requestJson.toString(), key);

        HashMap<String, String> param = buildBaseParams(TIMESTAMP, js);

        String murl = sdkUrl + "pay/channel_product";
        String url = appendQuery(murl, param);
        FLogger.d("getProductIdList: " + url);

        postRequest(url, null, callback);
    }

    /**
     * Builds one log record and posts it as plain JSON, without encryption, to
     * Constants.BASE_ALD_WX_API_URL: topic ods_ald_sdk_client_log plus a logs array holding the
     * event and its props.
     */
    public void reportWxEvent(String event, String elementContent, String content, String status, final ApiCallBack callback) throws IOException {
        Log.d("apiReportWX", "上报万象打点");
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject logEntry = new JSONObject();
        JSONObject logProps = new JSONObject();
        try {
            jsonObject.put("topic", "ods_ald_sdk_client_log");
            logEntry.put("log_event", event);
            // logProps is attached before it is filled; org.json keeps the object itself, so the
            // props put afterwards still appear in the posted JSON.
            logEntry.put("log_props", logProps);
            // client_time is in milliseconds, unlike the second-based ts of the encrypted calls.
            logProps.put("client_time", System.currentTimeMillis() + "");
            logProps.put("element_content", elementContent);
            logProps.put("content", content);
            logProps.put("status", status);
            jsonArray.put(logEntry);
            jsonObject.put("logs", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postJson(Constants.BASE_ALD_WX_API_URL, jsonObject, callback);
    }

    /**
     * Posts JSON text on the single-thread executor with a 5000 ms connect timeout. The callback
     * runs on that worker thread, not the main looper, and only on HTTP 200, when it receives the
     * status code as the text 200; other statuses and IOExceptions end without a callback.
     */
    public void postJson(final String stringUrl, final JSONObject json, final ApiCallBack callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {
                    URL url = new URL(stringUrl);
                    httpURLConnection = (HttpURLConnection) url.openConnection();

                    //参数设置
                    httpURLConnection.setConnectTimeout(5000);
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);

                    //设置请求方式
                    httpURLConnection.setRequestMethod("POST");
                    //设置请求头
                    httpURLConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    //写数据
                    DataOutputStream os = new DataOutputStream(httpURLConnection.getOutputStream());
                    os.writeBytes(String.valueOf(json));
                    os.flush();
                    os.close();
                    //获取响应
                    Log.d("apiSendLog---getResponseCode", String.valueOf(httpURLConnection.getResponseCode()));
                    Log.d("apiSendLog---getResponseMessage", String.valueOf(httpURLConnection.getResponseMessage()));

                    if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        Log.d("apiSendLog---HTTP_OK", String.valueOf(httpURLConnection.getResponseCode()));


                        callback.onFinish(String.valueOf(httpURLConnection.getResponseCode()));

                        // The body is read to its end after the callback, then the stream and
                        // connection are closed.
                        InputStream is = httpURLConnection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                        StringBuilder response = new StringBuilder();
                        for (String line; (line = reader.readLine()) != null; ) {
                            response.append(line).append("\n");
                        }
                        is.close();
                        httpURLConnection.disconnect();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Disconnects on every path, including after the 200 branch has already done
                    // so.
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        });

    }

    // Some callers use the members above under these names.
    // decryptResponseResult decrypts the data whatever the code (make_order answers 10001 with the
    // order in it).
    public String decryptResponseResult(String response) throws JSONException { return decryptResponse(new JSONObject(response).put("code", 0).toString()); }
    /**
     * Same as decryptResponse: a non-zero code gives msg rather than data.
     */
    public String parseResponse(String response) throws JSONException { return decryptResponse(response); }
    public static boolean isNetworkConnected(Context context) { return isNetworkAvailable(context); }
    /**
     * Picks mode 1 or 2 by the @ in the name, through loginAuto.
     */
    public void login(String userName, String pwd, ApiCallBack callback) { loginAuto(userName, pwd, callback); }
    /**
     * Goes through login(mode, ...), so is_register is 0 here, unlike the three-argument
     * loginByAccount.
     */
    public void loginByAccount(int mode, String account, String pwd, ApiCallBack callback) { login(mode, account, pwd, callback); }
    public void loginOnThird(int mode, String openid, String token, ApiCallBack callback) { loginWithMode(mode, false, openid, token, callback); }
    public void bindsInfo(String user_id, ApiCallBack callback) { getBindsInfo(user_id, callback); }
    public void apiSendEmail(String email, SendEmailType type, String user_id, ApiCallBack callback) { sendEmail(email, type, user_id, callback); }
    public void saveDataInDB(int loginType, String loginName, String loginPassword, String result) { saveLoginSession(loginType, loginName, loginPassword, result); }
    public void getCommonsdkParms(JSONObject params) { addCommonParams(params); }
    public HashMap<String, String> getCommonMap(String ts, String p) { return buildBaseParams(ts, p); }
    protected String getUrl(HashMap<String, String> params) { return buildGameCenterUrl(params); }
    public String getUrl(String url, HashMap<String, String> params) { return appendQuery(url, params); }
    public void runThread(String url, Map<String, String> params, ApiCallBack callback) { postRequest(url, params, callback); }
    /**
     * An IOException from reportWxEvent is printed and not passed on.
     */
    public void apiReportWX(String event, String gu, String data, String success, ApiCallBack callback) { try { reportWxEvent(event, gu, data, success, callback); } catch (IOException e) { e.printStackTrace(); } }

    /**
     * Posts order_id, purchase_data, the signature and amount to notify/huawei; as a notify URL, a
     * failed post is reported and saved by postRequest and the callback is not called.
     */
    public void payHuawei(String orderId, String amount, String purchaseData, String signature, ApiCallBack callback) {
        postEncrypted(ApiSpace.getInstance().apiUrl + "notify/huawei", callback, "order_id", orderId, "purchase_data", purchaseData, "inAppPurchaseDataSignature", signature, "amount", amount);
    }

    public void apiQooPay(String payload, String signature, String algorithm, ApiCallBack callback) {
        postEncrypted(ApiSpace.getInstance().apiUrl + "notify/qoo", callback, "payload", payload, "signature", signature, "algorithm", algorithm);
    }

    public void apiPaypalPay(String orderId, String token, ApiCallBack callback) {
        postEncrypted(ApiSpace.getInstance().apiUrl + "notify/paypal", callback, "order_id", orderId, "token", token);
    }

    public void apiLandiePay(String orderId, String token, ApiCallBack callback) {
        postEncrypted(ApiSpace.getInstance().apiUrl + "notify/landie", callback, "order_id", orderId, "token", token);
    }

    /**
     * Posts email and code to user/del_check; apiDeleteUser sends the same two fields to
     * user/del_account.
     */
    public void apiDeleteUserCheck(String email, String code, ApiCallBack callback) {
        postEncrypted(sdkUrl + "user/del_check", callback, "email", email, "code", code);
    }

    public void apiDeleteUser(String email, String code, ApiCallBack callback) {
        postEncrypted(sdkUrl + "user/del_account", callback, "email", email, "code", code);
    }

    /**
     * Order status query: the callback gets code and msg, and data as the decrypted JSON.
     */
    public void apiCheckStatus(String order_id, final IResultInfoCallBack callback) {
        // The conversion runs inside the main-looper callback, so callback.onResult also runs on
        // the main thread.
        postEncrypted(sdkUrl + "pay/check_status", new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                callback.onResult(toResultInfo(result));
            }
        }, "order_id", order_id);
    }

    /**
     * Same conversion for popup/config, sending the user, role and server ids.
     */
    public void apiPopup(String user_id, String role_id, String server_id, final IResultInfoCallBack callback) {
        postEncrypted(sdkUrl + "popup/config", new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                callback.onResult(toResultInfo(result));
            }
        }, "user_id", user_id, "role_id", role_id, "server_id", server_id);
    }

    public void goodCommentGift(String user_id, String sign, ApiCallBack callback) {
        postEncrypted(sdkUrl + "popup/gift", callback, "user_id", user_id, "sign", sign);
    }

    public void reportGoodCommentData(String channel, String user_id, String type, String is_screenshot, ApiCallBack callback) {
        postEncrypted(sdkUrl + "popup/report", callback, "channel", channel, "user_id", user_id, "type", type, "is_screenshot", is_screenshot);
    }

    /**
     * The Naver profile API is not linked in this build: the callback gets a failure answer at once, without network.
     */
    public void getNaverUserId(String token, ApiCallBack callback) {
        callback.onFinish("{\"code\":-1,\"message\":\"Naver profile API not linked\"}");
    }

    /**
     * Puts the key/value pairs and the common params into the request JSON, encrypts it and posts it, like the methods above.
     */
    private void postEncrypted(String murl, ApiCallBack callback, Object... keyValues) {
        try {
            JSONObject requestJson = new JSONObject();
            String TIMESTAMP = System.currentTimeMillis() / 1000 + "";
            String ts = EncoderUtil.encodeByMD5(TIMESTAMP);
            String key = SDKStrUtil.getEvenStr(ts + ts);
            // Reads keyValues two at a time: with five arguments the loop stops at i=4 because 5
            // is not below 5, so a trailing key without a value is dropped. Each key must be a
            // String, or the cast throws a ClassCastException that this method does not catch.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                requestJson.put((String) keyValues[i], keyValues[i + 1]);
            }
            addCommonParams(requestJson);
            FLogger.d(murl + " params: " + requestJson.toString());
            String endEncrypParams = Encryption.encrypt(requestJson.toString(), key);
            HashMap<String, String> param = buildBaseParams(TIMESTAMP, endEncrypParams);
            String url = appendQuery(murl, param);
            FLogger.d("url: " + url);
            postRequest(url, param, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * code and msg from the answer; data is the decrypted data when code is 0.
     */
    public ResultInfo toResultInfo(String result) {
        // A JSONException is printed and the ResultInfo is returned as filled so far;
        // decryptResponse gets the original text, and since code is 0 there it returns the
        // decrypted data rather than msg.
        ResultInfo resultInfo = new ResultInfo();
        try {
            JSONObject object = new JSONObject(result);
            resultInfo.code = object.optInt("code");
            resultInfo.msg = object.optString("msg");
            if (resultInfo.code == 0) {
                resultInfo.data = decryptResponse(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultInfo;
    }
}
