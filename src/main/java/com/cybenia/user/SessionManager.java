/*
 * Keeps one process-wide login session, built on first load from stored preference values for user
 * name, password and login type.
 */
package com.cybenia.user;

import app.sdk.util.Prefs;

import android.content.Context;

import app.sdk.result.SdkConfig;

public class SessionManager {
    public SdkConfig accountStore;
    public Session session = null;
    public static String userNameKey = "user_name";
    public static String passwordKey = "password";
    public static String loginTypeKey = "login_type";

    private SessionManager() {
    }

    /**
     * Holder idiom: INSTANCE is created when InstanceHolder is first used, and JVM class
     * initialization ensures this happens once.
     */
    public static SessionManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Loads only while no session exists; later calls keep the already loaded values even if the
     * stored ones change.
     */
    public void loadSession(Context context) {
        if (this.session == null) {
            Session session = new Session();
            this.session = session;
            session.userName = Prefs.getString2(context, userNameKey);
            this.session.password = Prefs.getString2(context, passwordKey);
            this.session.loginType = Prefs.getInt2(context, loginTypeKey);
        }
    }

    private static class InstanceHolder {
        private static final SessionManager INSTANCE = new SessionManager();
    }
}
