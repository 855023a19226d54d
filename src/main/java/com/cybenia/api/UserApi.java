/*
 * UserApi sends user-account requests: binding an email and logging in by device. Each method
 * builds a JSON payload, encrypts it with a key derived from the current Unix time in seconds, and
 * puts that same timestamp and the ciphertext into the query parameters. It then posts with no
 * body. A shared instance from getInstance2 keeps a static userId copied from the session.
 */
package com.cybenia.api;

import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.user.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import com.cybenia.common.util.encoder.EncoderUtil;
import com.cybenia.common.util.encoder.SDKStrUtil;
import com.cybenia.common.util.encoder.Encryption;

public class UserApi extends ApiClient {

    /**
     * Read by loginDevice, so it sends whatever value getInstance2 last copied; it stays 0 until a
     * session exists.
     */
    private static int userId;
    static UserApi instance2;

    /**
     * The userId refresh runs on every call, not only at creation; with a null session the
     * previous value is kept.
     */
    public static UserApi getInstance2() {
        if (instance2 == null) {
            instance2 = new UserApi();
        }
        if (SessionManager.getInstance().session != null) {
            userId = SessionManager.getInstance().session.sessionId;
        }
        return instance2;
    }

    /**
     * This userId parameter hides the static field, so the caller's value is sent.
     */
    public void bindMail(String email, int userId, String password, String code, final ApiCallBack callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", userId);
            object.put("email", email);
            object.put("code", code);
            object.put("password", password);
            addCommonParams(object);

            String timeStamp = System.currentTimeMillis() / 1000 + "";
            // request key is derived from the timestamp
            String ot = EncoderUtil.encodeByMD5(timeStamp);
            // The timestamp's MD5 is doubled and then passed through getEvenStr. The key must come
            // from the same timeStamp given to buildBaseParams.
            String st = SDKStrUtil.getEvenStr(ot + ot);
            String encodePostData = Encryption.encrypt(object.toString(), st);

            HashMap<String, String> paramMap = buildBaseParams(timeStamp, encodePostData);
            ApiSpace.getInstance();
            String url = ApiSpace.apiUrl + "user/bind_mail";
            url = appendQuery(url, paramMap);

            FLogger.d("bind_mail url = " + url);
            // All data travels in the URL query; the body map is null.
            postRequest(url, (Map) null, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loginDevice(final ApiCallBack callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", userId);
            addCommonParams(object);

            String timeStamp = System.currentTimeMillis() / 1000 + "";
            // request key is derived from the timestamp
            String ot = EncoderUtil.encodeByMD5(timeStamp);
            String st = SDKStrUtil.getEvenStr(ot + ot);
            String encodePostData = Encryption.encrypt(object.toString(), st);

            HashMap<String, String> paramMap = buildBaseParams(timeStamp, encodePostData);
            // ct and ac pick the endpoint on the game-center URL, unlike bindMail's path.
            paramMap.put("ct", "user");
            paramMap.put("ac", "login_device");
            String url = buildGameCenterUrl(paramMap);

            FLogger.d("login_device url = " + url);
            postRequest(url, (Map) null, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
