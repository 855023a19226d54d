/*
 * Holds the current user's login fields in one lazily created instance that any code reaches
 * through getInstance. The fields are plain strings plus an int, read and written only through the
 * accessors, with no checks on what is stored.
 */
package com.cybenia.sdk.model;

/**
 * The logged-in user handed to the game in onLoginFinished. One instance per process; every
 * login overwrites its fields.
 */
public class AldUserData {
    /**
     * Every string field stays null, and openType stays 0, until its setter runs, so anything read
     * before the first login sees those defaults.
     */
    private String userId;
    private String userName;
    private String sign;
    private String timestamp;
    private String cp_user_id;
    private String open_id;
    private String channel;
    private String ext;
    /** The login type of a third-party login, else 0. */
    private int openType;

    private AldUserData() {
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is built then and
     * only once, with the JVM's class initialization making that creation thread safe.
     */
    private static class SingletonHolder {
        private static final AldUserData INSTANCE = new AldUserData();
    }

    public static AldUserData getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getCp_user_id() {
        return cp_user_id;
    }

    public void setCp_user_id(String cp_user_id) {
        this.cp_user_id = cp_user_id;
    }

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }
}
