/*
 * Builds, encrypts and sends the SDK's HTTP API calls for device activation, init, login,
 * registration, account binding, email and code, payment and role reporting, and it parses the
 * encrypted replies. Nearly every request method follows the same path. It fills a JSONObject with
 * call-specific fields and then the shared device fields from addCommonParams. It derives a key
 * from the current Unix second, encrypts the JSON into the "p" value with buildParams, appends the
 * query with appendQuery or buildUrlWithParams, and hands off to postRequest. postRequest runs the
 * network call on TaskExecutor and returns the result to the listener on the main thread through
 * ResultDispatcher. Login results are written to preferences, the session store and the account
 * store by saveLoginResult and reportLogin, and parseResponse reverses the reply encryption.
 */
package com.cybenia.api;

import lib.sdk.core.util.AccountStore;
import lib.sdk.core.util.AppUtils;
import lib.sdk.core.util.PrefsUtil;
import lib.sdk.core.util.ResourceUtil;
import lib.sdk.core.util.device.AppInfo;
import lib.sdk.core.util.device.UserIdProvider;
import lib.sdk.core.util.crypto.CryptoUtil;
import lib.sdk.core.util.crypto.HashUtil;
import lib.sdk.core.util.crypto.StringCodec;
import lib.sdk.core.util.crypto.UrlResolver;
import lib.sdk.core.util.log.Logger;
import lib.sdk.core.util.task.TaskExecutor;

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
import android.view.WindowManager;

import com.cybenia.common.callback.ObjCallBack;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.sdk.Constants;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;
import com.cybenia.user.AccountRecord;
import com.cybenia.user.Session;
import com.cybenia.user.SessionStore;
import com.cybenia.user.UserInfo;
import com.cybenia.user.UserManager;
import com.cybenia.user.order.OrderManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one lazily created shared instance; every request method reads the same baseUrl, and
 * everything else is built per call.
 */
public class ApiClient {
    /**
     * Set on the first getInstance call and reused afterwards, so baseUrl is resolved only once
     * per process.
     */
    private static ApiClient instance;
    /**
     * Root for most endpoints, which are appended as "user/login", "pay/make_order" and so on, so
     * it is expected to end with a slash. Payment notify calls use ApiSpace's apiUrl instead, and
     * the ct/ac-style calls use the game center URL.
     */
    private String baseUrl;

    /**
     * baseUrl comes from the app config key SDK_URL, or from the built-in default when that key is
     * absent. Because it is read once here, a config change made after the first getInstance call
     * is not seen.
     */
    protected ApiClient() {
        new HashMap<String, String>();
        // 从应用配置中获取SDK_URL，如果不存在则使用默认值
        this.baseUrl = AppUtils.getConfigValue(GameSdkImpl.getInstance().mApplicationContext, "SDK_URL", "https://api.sdkhost.example/");
    }

    /**
     * Lazy creation with no locking; the first caller builds the instance and later callers get
     * the same one.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Returns the versionCode of the running package, or 0 when PackageManager cannot find it.
     * addCommonParams sends this value as the string "version_code".
     */
    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        int versionCode = 0;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Maps a field name to a device value: "imei", "gaid", "mac", "device", "screen" and "model"
     * are recognised, and any other name yields "". Any exception from a lookup is turned into "",
     * so callers never see a failure from here.
     */
    private String getDeviceInfo(String str) {
        String res = "";
        int max_len = 20;
        Context context = GameSdkImpl.getInstance().mApplicationContext;
        try {
            if (str.equals("imei")) {
                return UserIdProvider.getImei(context);
            }

            if (str.equals("gaid")) {
                return UserIdProvider.getGaid(context);
            }

            if (str.equals("mac")) {
                return UserIdProvider.getMacAddress(context);
            }
            if (str.equals("device")) {
                return getDeviceId(context);
            }
            if (str.equals("screen")) {
                return UserIdProvider.getScreen(context);
            }

            // Every name other than "model" has already returned above, so an unknown key falls
            // out here with the empty res.
            if (!str.equals("model")) {
                return res;
            }

            res = UserIdProvider.getModel();
            if (res == null) {
                return res;
            }

            // Models of 20 characters or fewer pass through unchanged.
            if (res.length() <= max_len) {
                return res;
            }

            // Longer models are cut to max_len - 1 characters; for example, a 25-character model
            // string comes back as its first 19 characters.
            res = res.substring(0, max_len - 1);
            return res;
        } catch (Exception e) {
            // Covers lookups that throw, for example a missing permission in UserIdProvider, so
            // the JSON field becomes an empty string instead of aborting the request.
            return "";
        }
    }

    /**
     * Hashes IMEI + model + screen size into one identifier, so the id changes if any of the three
     * changes. A null IMEI is concatenated as the text "null" by Java string concatenation.
     */
    public static String getDeviceId(Context context) {
        String imei = UserIdProvider.getImei(context);
        String deviceModel = getDeviceModel();
        String screenResolution = getScreenResolution(context);
        String input = imei + deviceModel + screenResolution;
        return HashUtil.hash(input);
    }

    /**
     * Reads Build.MODEL with no truncation, unlike the "model" branch of getDeviceInfo.
     */
    public static String getDeviceModel() {
        try {
            String model = Build.MODEL;
            return model;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取当前屏幕宽高
     */
    public static String getScreenResolution(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels; // 屏幕宽度（像素）
        int height = displayMetrics.heightPixels; // 屏幕高度（像素）
        // For example, a 1080-pixel-wide, 2340-pixel-tall display yields "1080*2340". This string
        // is one of the three inputs to getDeviceId.
        return width + "*" + height; // 返回文本格式
    }

    /**
     * Persists the last login's user name, password and login type in preferences under
     * UserManager's keys, and it overwrites any previous values.
     */
    private void saveSession(Session session) {
        PrefsUtil.save(GameSdkImpl.getInstance().mApplicationContext, UserManager.KEY_USER_NAME, session.userName);
        PrefsUtil.save(GameSdkImpl.getInstance().mApplicationContext, UserManager.KEY_PASSWORD, session.password);
        PrefsUtil.save(GameSdkImpl.getInstance().mApplicationContext, UserManager.KEY_LOGIN_TYPE, session.loginType);
    }

    /**
     * Adds the session's credentials and login type to AccountStore's saved-accounts list. It runs
     * only from reportLogin's background task.
     */
    private void cacheLoginAccount(Session session) {
        AccountRecord account = new AccountRecord(session.userName, session.password);
        account.setLoginType(session.loginType);
        AccountStore.getInstance(GameSdkImpl.getInstance().mApplicationContext).saveAccount(account, GameSdkImpl.getInstance().mApplicationContext);
    }

    /**
     * Requires the drawable to be a BitmapDrawable, or the cast throws. The bitmap returned is the
     * one the drawable holds.
     */
    private Bitmap toBitmap(Drawable drawable) {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        return bitmapDrawable.getBitmap();
    }

    /**
     * 网络连接是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns true only when an active network exists and is connected or connecting; a null
        // NetworkInfo means no network.
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            return info != null && info.isConnectedOrConnecting();
        } catch (Exception ex) {
        }
        // Reached only when the lookup throws, and then the state is reported as available rather
        // than unavailable.
        return true;
    }

    /**
     * Builds a key of at most 16 characters by taking every 7th character of four copies of the
     * input. For example, "abcdefgh" becomes a 32-character str16, and indices 0, 7, 14, 21 and 28
     * give "ahgfe". A full 16 characters requires str16 to be longer than 105 characters, which
     * means an input of at least 27 characters. Only getWebPayUrl and getCustomerServiceUrl use
     * this key.
     */
    private String makeKey(String time) {
        try {
            String str16 = time + time + time + time;
            String key = new String();
            int len = str16.length();
            // Stops at the end of str16 or, through the check below, once 16 characters have been
            // collected, whichever comes first.
            for (int i = 0; i <= len - 1; i = i + 7) {
                if (key.length() >= 16) {
                    break;
                }

                key = key + str16.charAt(i);
            }

            return key;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 日志输出前隐藏敏感字段
    private String maskParams(JSONObject params, String... secretKeys) {
        try {
            // Works on a reparsed copy so the caller's params object, which is encrypted and sent
            // afterwards, still carries the real values.
            JSONObject copy = new JSONObject(params.toString());
            for (String key : secretKeys) {
                if (copy.has(key)) {
                    // Only keys already present are replaced; a nested value such as
                    // loginInternal's "data" object is replaced as a whole by "***".
                    copy.put(key, "***");
                }
            }
            return copy.toString();
        } catch (JSONException e) {
            // A serialisation failure makes the log line show an empty string instead of the
            // unmasked parameters.
            return "";
        }
    }

    /**
     * The query and post map for every encrypted call: "ts" is the plain Unix second used to
     * derive the key, "p" is the encrypted JSON, and "lang" is added from the string resource
     * ald_language when that resource is not empty.
     */
    public HashMap<String, String> buildParams(String ts, String p) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ts", ts);
        params.put("p", p);

        // The resource is looked up twice; when it is missing or empty, no "lang" entry is added
        // at all.
        if (!TextUtils.isEmpty(ResourceUtil.getStringByName(GameSdkImpl.getInstance().mApplicationContext, "ald_language"))) {
            params.put("lang", ResourceUtil.getStringByName(GameSdkImpl.getInstance().mApplicationContext, "ald_language"));
        }
        return params;
    }

    // 添加设备信息
    public void addCommonParams(JSONObject paramsObj) {
        // Adds the shared app, game, channel, version and device fields that every request
        // carries, in place in paramsObj. A JSONException stops the filling, but keys already put
        // remain, and the request still goes out without the rest.
        try {
            Context context = GameSdkImpl.getInstance().mApplicationContext;
            paramsObj.put("app_id", AppUtils.getAppId(context));
            paramsObj.put("game_id", AppUtils.getGameId(context));
            paramsObj.put("imei", getDeviceInfo("imei"));
            // The "gaid" field comes from getAdId directly, not from getDeviceInfo("gaid"), so it
            // is not covered by getDeviceInfo's exception fallback.
            paramsObj.put("gaid", UserIdProvider.getAdId(context));
            paramsObj.put("mac", getDeviceInfo("mac"));
            paramsObj.put("utma", UserIdProvider.getUtma(context));
            // os is a fixed 1 and simulator is the string "1" or "0". version_code and customer_id
            // are turned into strings by concatenation, so a null customer id is sent as "null".
            paramsObj.put("os", 1);
            paramsObj.put("os_version", Build.VERSION.RELEASE);
            paramsObj.put("simulator", UserIdProvider.isSimulator(context) ? "1" : "0");
            paramsObj.put("screen", getDeviceInfo("screen"));
            paramsObj.put("model", getDeviceInfo("model"));
            paramsObj.put("channel_id", AppUtils.getChannelId(context));
            paramsObj.put("android_id",
                    UserIdProvider.getAndroidId(context));
            paramsObj.put("game_version", AppInfo.getGameVersion(context));
            paramsObj.put("game_name", AppInfo.getGameName(context));
            paramsObj.put("sdk_version", Constants.SDK_Version);
            paramsObj.put("version_code", getVersionCode(context) + "");
            paramsObj.put("customer_id", UserIdProvider.getCustomerId(context) + "");
        } catch (JSONException e) {
            // The exception is only printed, and the caller gets no signal that fields are
            // missing.
            e.printStackTrace();
        }

    }

    /**
     * Reports device activation to log/active with only the common fields. The key-and-encrypt
     * steps below are repeated almost word for word in most request methods of this class.
     */
    public void deviceActivate(final OnApiFinishListener callback) {
        try {
            JSONObject params = new JSONObject();
            // The key for this request is derived from the current second: hash it, double the
            // hash, then encode it. parseResponse derives its key the same way from a reply's ts,
            // and the plain time is sent as "ts" next to the cipher.
            String time = System.currentTimeMillis() / 1000 + "";
            String tstm = HashUtil.hash(time);
            String keyEncoded = StringCodec.encode(tstm + tstm);
            addCommonParams(params);
            Logger.log("deviceActivate params: " + params.toString());
            // Common fields must be added before encryption, because only the serialised params at
            // this moment go into "p".
            HashMap<String, String> postData = buildParams(time, CryptoUtil.encrypt(params
                    .toString(), keyEncoded));
            // The same map is used twice, as the query string and as the post body, so p and ts
            // appear in both.
            String requestUrl = appendQuery(baseUrl + "log/active", postData);
            Logger.log("deviceActivate url: " + requestUrl);
            // Returns at once; the listener fires later on the main thread, or never when the
            // callback is null.
            postRequest(requestUrl, postData, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as deviceActivate, sent to init/index.
     */
    public void init(final OnApiFinishListener callback) {
        try {
            JSONObject params = new JSONObject();
            String time = System.currentTimeMillis() / 1000 + "";
            String tstm = HashUtil.hash(time);
            String keyEncoded = StringCodec.encode(tstm + tstm);

            addCommonParams(params);
            Logger.log("init params: " + params.toString());
            HashMap<String, String> postData = buildParams(time, CryptoUtil.encrypt(params
                    .toString(), keyEncoded));
            String requestUrl = appendQuery(baseUrl + "init/index", postData);
            Logger.log("init url: " + requestUrl);
            postRequest(requestUrl, postData, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Password login through loginInternal mode 1 with is_register set to 1.
     */
    public void loginOrRegister(String name, String pass, final OnApiFinishListener callback) {
        loginInternal(1, true, name, pass, callback);
    }

    /**
     * Phone-code registration (mode 1) with no real-name fields.
     */
    public void registerByPhone(String phone, String code, String codeSign, String timeout, final OnApiFinishListener callback) {
        register(1, "", "", phone, code, codeSign, timeout, false, "", "", callback);
    }

    /**
     * Mode 0 registration with the real-name block turned on. Note the argument order register
     * puts to its keys: realName goes to "account", idNumber to "password", userName to
     * "real_name" and password to "id_number".
     */
    public void registerWithRealName(String realName, String idNumber, String userName, String password, final OnApiFinishListener callback) {
        register(0, realName, idNumber, "", "", "", "", true, userName, password, callback);
    }

    /**
     * Phone-code registration (mode 1) plus the real-name block; per register's mapping, realName
     * ends up in "real_name" and idNumber in "id_number".
     */
    public void registerWithCode(String phone, String code, String codeSign, String timeout, String realName, String idNumber, final OnApiFinishListener callback) {
        register(1, "", "", phone, code, codeSign, timeout, true, realName, idNumber, callback);
    }

    /**
     * mode 0 sends account and password from the realName and idNumber arguments; any other mode
     * sends the phone, code, code_sign and code_timeout fields. Unlike most calls, this one goes
     * to the game center URL with ct=user and ac=register added unencrypted. Only JSONException is
     * caught, so other exceptions reach the caller.
     */
    public void register(int mode, String realName, String idNumber, String phone, String code, String codeSign, String timeout, boolean isRealName, String userName, String password, final OnApiFinishListener callback) {
        try {
            JSONObject params = new JSONObject();
            String time = System.currentTimeMillis() / 1000 + "";
            String tstm = HashUtil.hash(time);
            String keyEncoded = StringCodec.encode(tstm + tstm);
            params.put("mode", mode);
            if (mode == 0) {
                params.put("account", realName);
                params.put("password", idNumber);
            } else {
                params.put("account", phone);
                params.put("code", code);
                params.put("code_sign", codeSign);
                params.put("code_timeout", timeout);
            }

            // Independent of mode: when isRealName is true, userName and password are added under
            // real_name and id_number.
            if (isRealName) {
                params.put("real_name", userName);
                params.put("id_number", password);
            }
            addCommonParams(params);
            Logger.log("register params: " + maskParams(params, "password"));
            HashMap<String, String> postData = buildParams(time, CryptoUtil.encrypt(params
                    .toString(), keyEncoded));
            // ct and ac are added after encryption, so they travel in clear next to ts and p and
            // are not part of the cipher.
            postData.put("ct", "user");
            postData.put("ac", "register");
            String requestUrl = buildUrlWithParams(postData);
            Logger.log("register url: " + requestUrl);
            // A null post map means the payload is carried only in the URL query built above.
            postRequest(requestUrl, null, callback);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * A name containing "@" is sent as mode 2 and anything else as mode 1. Both modes use
     * user/login with is_register set to 0.
     */
    public void loginAccount(String name, String pass, final OnApiFinishListener callback) {
        if (name.contains("@")) {
            loginInternal(2, false, name, pass, callback);
        } else {
            loginInternal(1, false, name, pass, callback);
        }
    }

    /**
     * Passes the caller's login type straight to loginInternal, so the type picks both the
     * endpoint and the field layout there.
     */
    public void loginByAccount(int loginType, String name, String pass, final OnApiFinishListener callback) {
        loginInternal(loginType, false, name, pass, callback);
    }

    /**
     * Code login through loginWithMode mode 1; the empty realName and idNumber arguments are
     * ignored in that mode.
     */
    public void loginWithCode(String phone, String code, String codeTimeout, String sign, final OnApiFinishListener callback) {
        loginWithMode(1, "", "", phone, code, sign, codeTimeout, callback);
    }

    /**
     * Posts mode 9 with the common device fields to user/oauth.
     */
    public void guestLogin(String id, String timestamp, String token, final OnApiFinishListener callback) {
        try {
            JSONObject params = new JSONObject();
            String time = System.currentTimeMillis() / 1000 + "";
            String tstm = HashUtil.hash(time);
            String keyEncoded = StringCodec.encode(tstm + tstm);
            params.put("mode", 9);
            addCommonParams(params);
            Logger.log("guestLogin params: " + params.toString());
            HashMap<String, String> postData = buildParams(time, CryptoUtil.encrypt(params
                    .toString(), keyEncoded));
            String requestUrl = appendQuery(baseUrl + "user/oauth", postData);
            Logger.log("guestLogin url: " + requestUrl);
            postRequest(requestUrl, postData, callback);
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks user/get_binds for the bindings of the given user id.
     */
    public void getBindsInfo(String id, final OnApiFinishListener callback) {
        try {
            JSONObject params = new JSONObject();
            String time = System.currentTimeMillis() / 1000 + "";
            String tstm = HashUtil.hash(time);
            String keyEncoded = StringCodec.encode(tstm + tstm);
            params.put("user_id", id);
            addCommonParams(params);
            Logger.log("bindsInfo params: " + params.toString());
            HashMap<String, String> postData = buildParams(time, CryptoUtil.encrypt(params
                    .toString(), keyEncoded));
            String requestUrl = appendQuery(baseUrl + "user/get_binds", postData);
            Logger.log("bindsInfo url: " + requestUrl);
            postRequest(requestUrl, postData, callback);
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a user id with a third-party openid and token to user/bind_oauth; third_token is
     * masked in the log but still encrypted and sent in full.
     */
    public void bindAccount(String id, int mode, String openId, String token, final OnApiFinishListener callback) {
        try {
            JSONObject params = new JSONObject();
            String time = System.currentTimeMillis() / 1000 + "";
            String tstm = HashUtil.hash(time);
            String keyEncoded = StringCodec.encode(tstm + tstm);
            params.put("user_id", id);
            params.put("mode", mode);
            params.put("openid", openId);
            params.put("third_token", token);
            addCommonParams(params);
            Logger.log("bindAccount params: " + maskParams(params, "third_token"));
            HashMap<String, String> postData = buildParams(time, CryptoUtil.encrypt(params
                    .toString(), keyEncoded));
            String requestUrl = appendQuery(baseUrl + "user/bind_oauth", postData);
            Logger.log("bindAccount url: " + requestUrl);
            postRequest(requestUrl, postData, callback);
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Login counterpart of register without the real-name block: it uses the same mode 0 or
     * code-mode fields and the game center URL with ct=user and ac=login. Unlike register, it also
     * sends postData as the body.
     */
    public void loginWithMode(int mode, String realName, String idNumber, String phone, String code, String codeSign, String timeout, final OnApiFinishListener callback) {
        try {
            JSONObject params = new JSONObject();
            String time = System.currentTimeMillis() / 1000 + "";
            String tstm = HashUtil.hash(time);
            String keyEncoded = StringCodec.encode(tstm + tstm);
            params.put("mode", mode);
            if (mode == 0) {
                params.put("account", realName);
                params.put("password", idNumber);
            } else {
                params.put("account", phone);
                params.put("code", code);
                params.put("code_sign", codeSign);
                params.put("code_timeout", timeout);
            }
            addCommonParams(params);
            Logger.log("login params: " + maskParams(params, "password"));
            HashMap<String, String> postData = buildParams(time, CryptoUtil.encrypt(params
                    .toString(), keyEncoded));
            postData.put("ct", "user");
            postData.put("ac", "login");
            String requestUrl = buildUrlWithParams(postData);
            Logger.log("login url: " + requestUrl);
            postRequest(requestUrl, postData, callback);
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single entry for account and third-party logins; mode selects both the endpoint and how name
     * and pass are used. For example, mode 1 puts name and pass into user_name and password on
     * user/login, while mode 3 puts them into openid and third_token on user/oauth.
     */
    public void loginInternal(int mode, boolean register, String name, String pass, final OnApiFinishListener callback) {
        try {
            JSONObject params = new JSONObject();
            String time = System.currentTimeMillis() / 1000 + "";
            String tstm = HashUtil.hash(time);
            String keyEncoded = StringCodec.encode(tstm + tstm);
            params.put("mode", mode);
            String url = null;
            // Modes 1 and 2 go to user/login and every other value goes to user/oauth, so a new
            // mode falls into default unless it is listed.
            switch (mode) {
                case 1:
                case 2:
                    url = baseUrl + "user/login";
                    params.put("user_name", name);
                    params.put("password", pass);
                    params.put("is_register", register ? 1 : 0);
                    break;
                case 3:
                case 4:
                case 7:
                case 8:
                    url = baseUrl + "user/oauth";
                    params.put("openid", name);
                    params.put("third_token", pass);
                    break;
                // Mode 11 uses pass as the openid, and name is not sent.
                case 11:
                    url = baseUrl + "user/oauth";
                    params.put("openid", pass);
                    break;
                // Every unlisted mode, such as 9, wraps name and pass as user_id and token in a
                // nested "data" object.
                default:
                    url = baseUrl + "user/oauth";
                    JSONObject data = new JSONObject();
                    data.put("user_id", name);
                    data.put("token", pass);
                    params.put("data", data);
                    break;
            }

            // Both keys carry the fixed text "country" no matter the mode.
            params.put("country", "country");
            params.put("city", "country");
            addCommonParams(params);
            // password, third_token and the whole data object are replaced by "***" in the log
            // only.
            Logger.log("login params: " + maskParams(params, "password", "third_token", "data"));
            HashMap<String, String> postData = buildParams(time, CryptoUtil.encrypt(params
                    .toString(), keyEncoded));
            String requestUrl = appendQuery(url, postData);
            Logger.log("login url: " + requestUrl);
            postRequest(requestUrl, postData, callback);
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an email request of the given SendEmailType to email/send; the enum constant is put
     * into the JSON as is.
     */
    public void sendEmail(String email, SendEmailType type, String id, final OnApiFinishListener callback) {
        try {
            JSONObject params = new JSONObject();
            String time = System.currentTimeMillis() / 1000 + "";
            String tstm = HashUtil.hash(time);
            String keyEncoded = StringCodec.encode(tstm + tstm);
            params.put("email", email);
            params.put("user_id", id);
            params.put("send_type", type);
            addCommonParams(params);
            Logger.log("apiSendEmail params: " + params.toString());
            HashMap<String, String> postData = buildParams(time, CryptoUtil.encrypt(params
                    .toString(), keyEncoded));
            String requestUrl = appendQuery(baseUrl + "email/send", postData);
            Logger.log("apiSendEmail url: " + requestUrl);
            postRequest(requestUrl, postData, callback);
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts an account-deletion request to user/del_login_account; timestamp and sign are supplied
     * by the caller and sent inside the encrypted payload.
     */
    public void deleteLoginUser(String name, int id, int mode, int timestamp, String sign, final OnApiFinishListener callback) {
        try {
            JSONObject params = new JSONObject();
            String time = System.currentTimeMillis() / 1000 + "";
            String tstm = HashUtil.hash(time);
            String keyEncoded = StringCodec.encode(tstm + tstm);
            params.put("user_name", name);
            params.put("user_id", id);
            params.put("mode", mode);
            params.put("timestamp", timestamp);
            params.put("sign", sign);
            addCommonParams(params);
            Logger.log("apiDeleteLoginUser params: " + params.toString());
            HashMap<String, String> postData = buildParams(time, CryptoUtil.encrypt(params
                    .toString(), keyEncoded));
            String requestUrl = appendQuery(baseUrl + "user/del_login_account", postData);
            Logger.log("apiDeleteLoginUser url: " + requestUrl);
            postRequest(requestUrl, postData, callback);
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the pay/unified_order URL and returns it, or returns null if building fails before
     * the URL is assigned.
     */
    public String createUnifiedOrder(String id, String payCode, String prodId, String googleId, String money, final OnApiFinishListener callback) {
        String url = null;
        try {
            JSONObject params = new JSONObject();
            String time = System.currentTimeMillis() / 1000 + "";
            String tstm = HashUtil.hash(time);
            String keyEncoded = StringCodec.encode(tstm + tstm);
            params.put("user_id", id);
            params.put("order_id", payCode);
            params.put("pay_type", prodId);
            params.put("channel_product_id", googleId);
            params.put("amount_pay", money);
            addCommonParams(params);
            Logger.log("apiPayCheckProductId params: " + params.toString());
            HashMap<String, String> postData = buildParams(time, CryptoUtil.encrypt(params
                    .toString(), keyEncoded));
            url = appendQuery(baseUrl + "pay/unified_order", postData);
            Logger.log("apiPayCheckProductId url: " + url);
            // With a null callback the URL is only built and returned, and no request is sent.
            if (callback != null) {
                postRequest(url, postData, callback);
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Unlike the other calls, nothing is encrypted here: the caller's ts and base64 become "ts"
     * and "p" directly. The URL is rooted at ApiSpace's apiUrl.
     */
    public void payNotifyGoogle(String base64, String ts, String payCode, final OnApiFinishListener callback) {
        try {
            HashMap<String, String> postData = buildParams(ts, base64);
            // The path contains "notify", so postRequest dispatches nothing to the listener when
            // the request fails.
            String requestUrl = appendQuery(ApiSpace.getInstance().apiUrl + "notify/goole", postData);
            Logger.log("pay notify url: " + requestUrl);
            postRequest(requestUrl, postData, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a web payment result to notify/mycard_client with the order id and auth code
     * encrypted as usual.
     */
    public void payWebNotify(String productOrderId, String packId, final OnApiFinishListener callback) {
        try {
            JSONObject params = new JSONObject();
            String time = System.currentTimeMillis() / 1000 + "";
            String tstm = HashUtil.hash(time);
            String keyEncoded = StringCodec.encode(tstm + tstm);
            params.put("order_id", productOrderId);
            params.put("auth_code", packId);
            addCommonParams(params);
            Logger.log("apiPayWebNotify params: " + params.toString());
            String encrypted = CryptoUtil.encrypt(params.toString(), keyEncoded);
            HashMap<String, String> postData = buildParams(time, encrypted);
            // The encrypted payload and its ts are saved with the order id before the request is
            // queued, so the stored record exists whatever the request's outcome.
            OrderManager.saveOrder2(GameSdkImpl.getInstance().mApplicationContext, productOrderId, encrypted, time, "mycard");
            String requestUrl = appendQuery(ApiSpace.getInstance().apiUrl + "notify/mycard_client", postData);
            Logger.log("pay web notify url: " + requestUrl);
            postRequest(requestUrl, postData, callback);
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends order id, purchase data, signature and amount to a store-specific notify endpoint;
     * only JSONException is caught here.
     */
    public void payHuawei(String orderId, String amount, String purchaseData, String signature, final OnApiFinishListener callback) {
        try {
            JSONObject params = new JSONObject();
            String time = System.currentTimeMillis() / 1000 + "";
            String tstm = HashUtil.hash(time);
            String keyEncoded = StringCodec.encode(tstm + tstm);
            params.put("order_id", orderId);
            params.put("purchase_data", purchaseData);
            params.put("inAppPurchaseDataSignature", signature);
            params.put("amount", amount);
            addCommonParams(params);
            Logger.log("huaweipay params: " + params.toString());
            HashMap<String, String> postData = buildParams(time, CryptoUtil.encrypt(params
                    .toString(), keyEncoded));
            String requestUrl = appendQuery(ApiSpace.getInstance().apiUrl + "notify/huawei", postData);
            Logger.log("pay notify url: " + requestUrl);
            postRequest(requestUrl, postData, callback);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Sends a store order id and token to a store-specific notify endpoint; only JSONException is
     * caught, and a failed request produces no callback because the path contains "notify".
     */
    public void payRustore(String ts, String bs, final OnApiFinishListener callback) {
        try {
            JSONObject params = new JSONObject();
            String time = System.currentTimeMillis() / 1000 + "";
            String tstm = HashUtil.hash(time);
            String keyEncoded = StringCodec.encode(tstm + tstm);
            params.put("rustore_order_id", ts);
            params.put("rustore_token", bs);
            addCommonParams(params);
            Logger.log("rustore params: " + params.toString());
            HashMap<String, String> postData = buildParams(time, CryptoUtil.encrypt(params
                    .toString(), keyEncoded));
            String requestUrl = appendQuery(ApiSpace.getInstance().apiUrl + "notify/rustore", postData);
            Logger.log("pay notify url: " + requestUrl);
            postRequest(requestUrl, postData, callback);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Asks pay/currency_convert for the price data of a product id and pay type; sign is sent as
     * cp_product_id.
     */
    public void getPayType(String sign, String s, final OnApiFinishListener callback) {
        try {
            JSONObject params = new JSONObject();
            String time = System.currentTimeMillis() / 1000 + "";
            String tstm = HashUtil.hash(time);
            String keyEncoded = StringCodec.encode(tstm + tstm);
            params.put("cp_product_id", sign);
            params.put("pay_type", s);
            addCommonParams(params);
            Logger.log("payTypeApi params: " + params.toString());
            HashMap<String, String> postData = buildParams(time, CryptoUtil.encrypt(params
                    .toString(), keyEncoded));
            String requestUrl = appendQuery(baseUrl + "pay/currency_convert", postData);
            Logger.log("payTypeApi url: " + requestUrl);
            postRequest(requestUrl, postData, callback);
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates an order at pay/make_order from the OrderInfo fields plus the user id and pay type.
     */
    public void createOrder(String id, OrderInfo order, String payType, final OnApiFinishListener callback) {
        try {
            JSONObject params = new JSONObject();
            String time = System.currentTimeMillis() / 1000 + "";
            String tstm = HashUtil.hash(time);
            String keyEncoded = StringCodec.encode(tstm + tstm);
            params.put("user_id", id);
            params.put("server_id", order.getServerId());
            params.put("server_name", order.getServerName());
            params.put("role_id", order.getRoleId());
            params.put("role_name", order.getRoleName());
            params.put("role_level", order.getRoleLevel());
            params.put("notify_url", order.getCallbackURL());
            params.put("callback_info", order.getCallbackInfo());
            params.put("cp_order_id", order.getCpOrderId());
            params.put("cp_product_id", order.getProducId());
            // charge_mount is always sent as 1.
            params.put("charge_mount", 1);
            // The product description is used when it is non-empty; otherwise the product name is
            // used as the order body.
            String desc = !TextUtils.isEmpty(order.getProductDesc()) ? order.getProductDesc() : order.getProductName();
            params.put("body", desc);
            params.put("pay_type", payType);
            addCommonParams(params);
            Logger.log("order_create params: " + params.toString());
            HashMap<String, String> postData = buildParams(time, CryptoUtil.encrypt(params
                    .toString(), keyEncoded));
            String requestUrl = appendQuery(baseUrl + "pay/make_order", postData);
            Logger.log("order_create url: " + requestUrl);
            postRequest(requestUrl, postData, callback);
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One role payload serves three endpoints: mode 0 goes to role/add, 1 to role/login and 2 to
     * role/level. vip_level is sent as a string.
     */
    public void uploadRole(String id, RoleData role, int mode, final OnApiFinishListener callback) {
        String url = null;
        try {
            JSONObject params = new JSONObject();
            String time = System.currentTimeMillis() / 1000 + "";
            String tstm = HashUtil.hash(time);
            String keyEncoded = StringCodec.encode(tstm + tstm);
            params.put("user_id", id);
            params.put("server_id", role.getServerId());
            params.put("server_name", role.getServceName());
            params.put("role_id", role.getRoleId());
            params.put("role_name", role.getRoleName());
            params.put("role_level", role.getRoleLevel());
            params.put("vip_level", role.getVipLevel() + "");
            params.put("balance", role.getUserMoney());
            addCommonParams(params);
            Logger.log("roleLogin params: " + params.toString());
            HashMap<String, String> postData = buildParams(time, CryptoUtil.encrypt(params
                    .toString(), keyEncoded));
            // Only modes 0, 1 and 2 set url, and the encrypted payload is identical for all three.
            if (mode == 0) {
                url = appendQuery(baseUrl + "role/add", postData);
                Logger.log("apiRoleCreate url: " + url);
            } else if (mode == 1) {
                url = appendQuery(baseUrl + "role/login", postData);
                Logger.log("apiRoleLogin url: " + url);
            } else if (mode == 2) {
                url = appendQuery(baseUrl + "role/level", postData);
                Logger.log("apiRoleLevel url: " + url);
            }
            // Posts whichever URL was chosen, with the same map as the body.
            postRequest(url, postData, callback);
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fire-and-forget level report (mode 2); the reply is only logged.
     */
    public void uploadRoleLevel(final String id, final RoleData roleData) {
        uploadRole(id, roleData, 2, new OnApiFinishListener() {
            @Override
            public void onFinish(String result) {
                Logger.log(result);
            }
        });
    }

    /**
     * Sends the role-login report (mode 1) about 2 seconds after the call, and the reply is only
     * logged.
     */
    public void uploadRoleLoginDelayed(final String id, final RoleData roleData) {
        // The no-argument Handler binds to the calling thread's Looper, so this method must be
        // called from a thread that has one, such as the main thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                uploadRole(id, roleData, 1, new OnApiFinishListener() {
                    @Override
                    public void onFinish(String result) {
                        Logger.log(result);
                    }
                });
            }
        };
        // The 2000 ms delay is applied through the message queue; the message code 0 is not read
        // by handleMessage.
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * Role creation report (mode 0) with the reply only logged.
     */
    public void createRole(String id, RoleData roleData) {
        uploadRole(id, roleData, 0, new OnApiFinishListener() {
            @Override
            public void onFinish(String result) {
                Logger.log(result);
            }
        });
    }

    /**
     * Checks an email verification code at user/forgot_check.
     */
    public void verifyCode(String email, String code, final OnApiFinishListener callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email);
            jsonObject.put("code", code);
            addCommonParams(jsonObject);
            Logger.log("参数加密前 = " + jsonObject.toString());
            String ts = System.currentTimeMillis() / 1000 + "";
            String tstm = HashUtil.hash(ts);
            String keyEncoded = StringCodec.encode(tstm + tstm);
            HashMap<String, String> postData = buildParams(ts, CryptoUtil.encrypt(jsonObject
                    .toString(), keyEncoded));

            String url = appendQuery(baseUrl + "user/forgot_check", postData);
            Logger.log("apiVerifyCode url = " + url);
            // Like register, it sends no post body; the encrypted payload travels only in the URL
            // query.
            postRequest(url, null, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits a password reset through index/user/forgot_pwd; userName is sent as "email", and
     * both password fields are masked in the log.
     */
    public void forgetPasswordUpdate(String userName, String password, String confirmPassword, String email_code, final OnApiFinishListener callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", userName);
            jsonObject.put("new_pwd", password);
            jsonObject.put("confirm_pwd", confirmPassword);
            jsonObject.put("code", email_code);
            addCommonParams(jsonObject);
            Logger.log("参数加密前 = " + maskParams(jsonObject, "new_pwd", "confirm_pwd"));
            String ts = System.currentTimeMillis() / 1000 + "";
            String tstm = HashUtil.hash(ts);
            String keyEncoded = StringCodec.encode(tstm + tstm);
            HashMap<String, String> postData = buildParams(ts, CryptoUtil.encrypt(jsonObject
                    .toString(), keyEncoded));

            // This path is rooted at baseUrl but adds an "index/" segment that no other call in
            // this class uses.
            String url = appendQuery(baseUrl + "index/user/forgot_pwd", postData);
            Logger.log("apiForgetPasswordUpdate url = " + url);
            postRequest(url, null, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a phone code: phone and pos are encrypted, and the call goes to the game center URL
     * with ct=send_code and no ac key.
     */
    public void sendCode(int pos, String phone, final OnApiFinishListener callback) {
        try {
            JSONObject params = new JSONObject();
            String time = System.currentTimeMillis() / 1000 + "";
            String tstm = HashUtil.hash(time);
            String keyEncoded = StringCodec.encode(tstm + tstm);
            params.put("phone", phone);
            params.put("pos", pos);
            addCommonParams(params);
            Logger.log("send code params: " + params.toString());
            HashMap<String, String> postData = buildParams(time, CryptoUtil.encrypt(params
                    .toString(), keyEncoded));
            // Added after encryption, so ct is sent in clear.
            postData.put("ct", "send_code");
            String requestUrl = buildUrlWithParams(postData);
            Logger.log("send code url: " + requestUrl);
            postRequest(requestUrl, null, callback);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Turns a login reply into the current Session, publishes it to AldTempData and UserManager,
     * and saves it. A null data does nothing, and the previous session stays current.
     */
    public void saveLoginResult(int loginType, String userName, String password, String data) {
        if (data != null) {
            UserInfo userInfo = UserInfo.parse(data);
            Session session = new Session();
            // Each session field is copied from the UserInfo getter named on its line; note that
            // sessionId takes getTimestamp and timestamp takes getUserId.
            session.reg_time = userInfo.getRegTime();
            session.sessionId = userInfo.getTimestamp();
            session.sign = userInfo.getSign();
            session.timestamp = userInfo.getUserId();
            session.cpUserId = userInfo.getCpUserId();
            // Credentials returned by the server are used only when the caller passed no user
            // name; otherwise the caller's name and password are kept.
            if (TextUtils.isEmpty(userName)) {
                session.userName = userInfo.getUserName();
                session.password = userInfo.getPassword();
            } else {
                session.userName = userName;
                session.password = password;
            }
            session.loginType = loginType;
            AldTempData.getInstance().user = session;
            UserManager.getInstance().currentSession = session;
            // The store and account caching in reportLogin is skipped for login types 3, 4, 7 and
            // 8, the types loginInternal sends as openid and token.
            if (loginType != 3 && loginType != 4
                    && loginType != 7 && loginType != 8)
                reportLogin(session);
            // Preferences are written for every login type, including those that skip reportLogin.
            saveSession(session);
        }
    }

    /**
     * Saves the session into SessionStore on a TaskExecutor thread and, except for login type 9,
     * also adds it to the saved-accounts list.
     */
    public void reportLogin(final Session session) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SessionStore.getInstance(GameSdkImpl.getInstance().mApplicationContext).saveSession(session);
                // Type 9, the mode guestLogin sends, is stored as a session but not cached as a
                // reusable account.
                if (session.loginType == 9) {
                    return;
                }
                cacheLoginAccount(session);
            }
        });
    }

    /**
     * Fetches and decodes an image on the calling thread, so it blocks while reading and should
     * not be called on the main thread; the callback is invoked directly on that same thread.
     */
    public void loadImage(String pictureURL, ObjCallBack callback) {
        InputStream is = HttpClient.openStream(pictureURL);
        // A stream that could not be opened is reported as a null bitmap at once.
        if (is == null) {
            callback.onFinish(null);
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // When decoding fails on API 21 or later, the bundled drawable resource is used instead.
        // Below API 21 a failed decode is passed on as null.
        if (bitmap == null && Build.VERSION.SDK_INT >= 21) {
            Context context = GameSdkImpl.getInstance().mApplicationContext;
            int identifier = context.getResources().getIdentifier("gowan_nodata_cat", "drawable", context.getPackageName());
            Drawable test = context.getDrawable(identifier);
            bitmap = toBitmap(test);

        }
        // Runs once on every path that reaches this point, with the decoded bitmap, the fallback,
        // or null.
        callback.onFinish(bitmap);
    }

    /**
     * adding params to url
     */
    public String appendQuery(String url, HashMap<String, String> params) {
        // Appends "?key=value&key=value" in the HashMap's iteration order, which is not fixed;
        // values are appended as they are, with no URL encoding. A null map returns url unchanged.
        if (params != null) {
            StringBuffer sb = null;
            for (String key : params.keySet()) {
                String value = params.get(key);
                // Null and empty values are both written as "key=".
                value = TextUtils.isEmpty(value) ? "" : value;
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
            // For example, a map with ts=100 and p=xyz gives url + "?ts=100&p=xyz", or the same
            // pairs in the other order.
            url += sb.toString();
        }
        return url;
    }

    /**
     * Same query building as appendQuery, but rooted at the resolved game center URL rather than a
     * caller-supplied URL, so callers choose the action with ct and ac keys.
     */
    protected String buildUrlWithParams(HashMap<String, String> params) {
        // The base is resolved on every call from Constants.BASIC_GAMECENTER_URL through
        // UrlResolver.
        String url = new UrlResolver().resolve(Constants.BASIC_GAMECENTER_URL);
        if (params != null) {
            StringBuffer sb = null;
            for (String key : params.keySet()) {
                String value = params.get(key);
                value = TextUtils.isEmpty(value) ? "" : value;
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
     * Sends the request on a TaskExecutor thread and returns at once. A non-null JSON reply is
     * passed to handler as its string form; a null reply produces a code -1 JSON string instead.
     */
    public void postRequest(final String requestUrl, final Map<String, String> postData,
                            final OnApiFinishListener handler) {
        // The network call runs inside this task, so HttpClient.request is never made on the
        // calling thread.
        TaskExecutor.getInstance().execute(() -> {
            JSONObject result = HttpClient.request(requestUrl, postData);
            if (result != null) {
                String resultString = result.toString();
                Logger.log("请求返回内容：" + resultString);
                final ResultDispatcher dispatcher = new ResultDispatcher(Looper.getMainLooper(), handler);
                dispatcher.dispatch(resultString);
            } else {
                Logger.log("请求异常，接口：" + requestUrl);
                // Failed notify calls are only logged: any URL containing "notify" gets no failure
                // callback, while other calls get the synthetic -1 reply.
                if (!requestUrl.contains("notify")) {
                    new ResultDispatcher(Looper.getMainLooper(), handler).dispatch("{\"code\":-1,\"msg\":\"request failed\"}");
                }
            }

        });
    }

    /**
     * Returns a result string to its listener on the Looper's thread; postRequest builds one for
     * each reply using the main Looper.
     */
    public class ResultDispatcher {
        private Handler handler;
        private OnApiFinishListener callback;

        /**
         * The Handler is bound to loop here, which decides where onFinish will run.
         */
        public ResultDispatcher(Looper loop, OnApiFinishListener callback) {
            handler = new Handler(loop);
            this.callback = callback;
        }

        /**
         * A null callback drops the result silently; otherwise onFinish is queued on the Handler's
         * thread rather than called right away.
         */
        public void dispatch(final String result) {
            if (callback != null) {
                handler.post(() -> callback.onFinish(result));
            }
        }
    }

    /**
     * Reads a reply envelope: a non-zero "code" returns the server's "msg" text, and code 0
     * returns the decrypted "d" field of "data". A missing "code" reads as 0 through optInt and is
     * treated as success.
     */
    public String parseResponse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        final int code = json.optInt("code");
        // The error message and the decrypted payload both come back as plain strings, so the
        // caller must know which case it got from the code it checked.
        if (code != 0) {
            return json.optString("msg");
        }
        JSONObject payload = json.optJSONObject("data");
        String data = payload.optString("d");
        String timestamp = payload.optString("ts");
        // The reply key is derived as the request key is: hash the reply's ts, double it, then
        // encode it.
        String time = HashUtil.hash(timestamp);
        String key = time + time;
        key = StringCodec.encode(key);
        String result = CryptoUtil.decrypt(data, key);
        Logger.log("decrypt result: " + result);
        return result;
    }

    /**
     * Builds a web pay page URL instead of sending a request: common fields are added to the
     * caller's params, which are then encrypted with makeKey rather than StringCodec.encode. The
     * result looks like "<base>charge/index?&p=<cipher>&ts=<seconds>".
     */
    public String getWebPayUrl(JSONObject params) {
        addCommonParams(params);
        Logger.log("getWebPayUrl params: " + params.toString());
        String time = System.currentTimeMillis() / 1000 + "";
        String tstm = HashUtil.hash(time);
        // makeKey receives the doubled hash, so the key is at most 16 characters sampled from it,
        // not the encoded form used by the request methods.
        String key = makeKey(tstm + tstm);
        String p = CryptoUtil.encrypt(params.toString(), key);
        StringBuffer sb = new StringBuffer("");
        String temp = "&" + "p=" + p;
        sb.append(temp);
        temp = "&" + "ts=" + time;
        sb.append(temp);
        String result = new UrlResolver().resolve(Constants.BASIC_WEB_PAY_URL);
        // The query starts with "&" right after "?", because each part is prefixed with "&".
        String ext = result + "charge/index" + "?" + sb.toString();
        Logger.log("完整访问url:" + ext);
        return ext;
    }

    /**
     * Builds the customer service page URL the way getWebPayUrl does. The game id and, when known,
     * the user id and role fields are added before the common fields, and everything is encrypted
     * with the makeKey-derived key.
     */
    public String getCustomerServiceUrl(Context context) {
        JSONObject params = new JSONObject();
        try {
            params.put("game_id", AppUtils.getGameId(context));
            // A sessionId of 0 counts as no logged-in user, and then user_id is left out.
            if (UserManager.getInstance().currentSession.sessionId != 0) {
                params.put("user_id", UserManager.getInstance().currentSession.sessionId);
            }

            // Each role field is added only when a roleData is stored and that field is non-null.
            if (AldTempData.getInstance().roleData != null) {
                if (AldTempData.getInstance().roleData.getServerId() != null) {
                    params.put("server_id", AldTempData.getInstance().roleData.getServerId());
                }

                if (AldTempData.getInstance().roleData.getRoleId() != null) {
                    params.put("role_id", AldTempData.getInstance().roleData.getRoleId());
                }

                if (AldTempData.getInstance().roleData.getServceName() != null) {
                    params.put("server_name", AldTempData.getInstance().roleData.getServceName());
                }

                if (AldTempData.getInstance().roleData.getRoleName() != null) {
                    params.put("role_name", AldTempData.getInstance().roleData.getRoleName());
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        addCommonParams(params);
        Logger.log("getWebPayUrl params: " + params.toString());
        String time = System.currentTimeMillis() / 1000 + "";
        String tstm = HashUtil.hash(time);
        String key = makeKey(tstm + tstm);
        String p = CryptoUtil.encrypt(params.toString(), key);
        StringBuffer sb = new StringBuffer("");
        String temp = "&" + "p=" + p;
        sb.append(temp);
        temp = "&" + "ts=" + time;
        sb.append(temp);
        String result = new UrlResolver().resolve(Constants.CUSTOMER_SERVICE_URL);
        // Shape is "<resolved URL>?&p=<cipher>&ts=<seconds>", with no path appended to the
        // resolved base.
        String ext = result + "?" + sb.toString();
        Logger.log("完整访问url:" + ext);
        return ext;
    }

    /**
     * The send_type values accepted by sendEmail, which puts them into the encrypted payload
     * unchanged.
     */
    public enum SendEmailType {
        forgot_pwd,
        bind_mail,
        unbind_mail,
        delete_account,
    }
}
