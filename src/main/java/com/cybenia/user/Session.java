package com.cybenia.user;

/**
 * The logged-in account. sessionId is the server's user_id; reg_time is in seconds.
 */
public class Session {
    public int sessionId;
    public String userName;
    public String password;
    public int loginType;
    public String sign;
    public String timestamp;
    public String cpUserId;
    public long reg_time;
    public String uuid;
}
