/*
 * Builds a user record from server JSON and exposes it through getters. fromJson fills userId,
 * timestamp, sign, userName, password, phone, email, regTime and cpUserId. The other fields have
 * no setter and are not filled by fromJson, so their getters return null. After parsing, only
 * userName and password can be changed.
 */
package com.cybenia.user;

import com.cybenia.common.util.futils.FLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private long regTime;
    private String token;
    private int userId;
    private String userName;
    private String cpUserId;
    private String sessionId;
    private String password;
    private String mobile;
    private String phone;
    private String email;
    private String timestamp;
    private String sign;
    private String captcha;
    private String note;
    private String tag;
    private String extra;
    private String remark;
    private String nickname;
    private String realName;
    private String idCard;
    private String avatar;
    private String address;
    private String birthday;
    private String gender;
    private String country;
    private String province;
    private String city;
    private String region;

    public UserInfo() {
    }

    /**
     * Returns null when json is not valid JSON object text. Missing string keys get optString's
     * default, and a missing reg_time gives 0. user_id must hold a decimal int; otherwise parseInt
     * throws NumberFormatException, which this catch does not cover, so it reaches the caller.
     */
    public static UserInfo fromJson(String json) {
        UserInfo info = new UserInfo();
        try {
            FLogger.d(json);
            JSONObject jsonObject = new JSONObject(json);
            // user_id is read as a string and parsed, so both "42" and 42 in the JSON give 42.
            info.userId = Integer.parseInt(jsonObject.optString("user_id"));
            info.timestamp = jsonObject.optString("timestamp");
            info.sign = jsonObject.optString("sign");
            info.userName = jsonObject.optString("user_name");
            info.password = jsonObject.optString("password");
            info.phone = jsonObject.optString("phone");
            info.email = jsonObject.optString("email");
            info.regTime = jsonObject.optLong("reg_time");
            info.cpUserId = jsonObject.optString("cp_user_id");
            return info;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getToken() {
        return this.cpUserId;
    }

    /**
     * Milliseconds or seconds depend on the server; this returns the reg_time value unchanged, or
     * 0 if it was absent.
     */
    public long getRegTime() {
        return this.regTime;
    }

    public String getCpUserId() {
        return this.token;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getCity() {
        return this.city;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getNickname2() {
        return this.nickname;
    }

    public String getNickname() {
        return this.realName;
    }

    public String getRealName() {
        return this.idCard;
    }

    public String getAddress() {
        return this.address;
    }

    public String getPassword() {
        return this.password;
    }

    /**
     * Overwrites the parsed password, for example after the user changes it locally.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public String getGender() {
        return this.gender;
    }

    public String getEmail() {
        return this.email;
    }

    public String getCaptcha() {
        return this.captcha;
    }

    public String getCountry() {
        return this.country;
    }

    public String getProvince() {
        return this.province;
    }

    public String getRegion() {
        return this.region;
    }

    public String getNote() {
        return this.note;
    }

    public String getTag() {
        return this.tag;
    }

    public String getExtra() {
        return this.extra;
    }

    public String getRemark() {
        return this.remark;
    }

    public int getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.userName;
    }

    /**
     * Overwrites the name parsed from user_name.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public String getSign() {
        return this.sign;
    }
}
