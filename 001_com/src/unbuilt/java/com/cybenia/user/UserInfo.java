/*
 * Turns a JSON login response into a user record through the static parse factory, and callers
 * then read the values through getters. Each parse call builds a new instance, so instances share
 * no state. User name and password are the only values that can be replaced after parsing.
 */
package com.cybenia.user;

import app.sdk.core.util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsed login response. Only user id, timestamp, sign, name, password, phone, email, reg time and
 * cp user id are ever filled; the other getters return null.
 */
public class UserInfo {
    private int userId;
    private String timestamp;
    private String sign;

    private String userName;
    private String password;
    private String phone;
    private String email;
    private String avatarPath;
    private String avatarUrl;
    private String nickname;
    private String realName;
    private String idCard;
    private String birthday;
    private String gender;
    private String loginType;
    private String thirdPartyId;
    private String country;
    private String area;
    private String lastLoginTime;
    private long regTime;
    private String sessionKey;
    private String vipLevel;
    private String deviceId;
    private String gameId;
    private String platform;
    private String accessToken;
    private String status;
    private String cpUserId;

    /**
     * Returns null on malformed JSON. A missing or non-integer user_id, such as "" or "12.0",
     * makes Integer.parseInt throw NumberFormatException, which is not caught. Missing string keys
     * become "" and a missing reg_time becomes 0.
     */
    public static UserInfo parse(String response) {
        UserInfo userInfo = new UserInfo();
        try {
            Logger.log("parse login response");
            JSONObject jsonObject = new JSONObject(response);
            // optString turns a JSON number into text, so both 12 and "12" give user id 12. A
            // value outside the int range, such as 3000000000, also throws NumberFormatException
            // here.
            userInfo.userId = Integer.parseInt(jsonObject.optString("user_id"));
            userInfo.timestamp = jsonObject.optString("timestamp");
            userInfo.sign = jsonObject.optString("sign");
            userInfo.userName = jsonObject.optString("user_name");
            userInfo.password = jsonObject.optString("password");
            userInfo.phone = jsonObject.optString("phone");
            userInfo.email = jsonObject.optString("email");
            // optLong also reads a numeric string such as "1700" as 1700, and text that is not a
            // number gives 0.
            userInfo.regTime = jsonObject.optLong("reg_time");
            userInfo.cpUserId = jsonObject.optString("cp_user_id");
            // Returning inside the try means the null return below is reached only after a
            // JSONException.
            return userInfo;
        } catch (JSONException e) {
            // The partly filled instance is dropped, and the printed stack trace is the only
            // record of the failure.
            e.printStackTrace();
        }
        return null;
    }

    public String getCpUserId() {
        return cpUserId;
    }

    public long getRegTime() {
        return regTime;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getNickname() {
        return nickname;
    }

    public String getArea() {
        return area;
    }

    public String getCountry() {
        return country;
    }

    public String getGender() {
        return gender;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getEmail() {
        return email;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getThirdPartyId() {
        return thirdPartyId;
    }

    public String getStatus() {
        return status;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getPlatform() {
        return platform;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
