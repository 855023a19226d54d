/*
 * Keeps login sessions in a local SQLite table named session inside the database user_db, reached
 * through one shared instance created on first request. The constructor opens the writable
 * database once, which creates the table on first use. saveSession builds a row from a Session,
 * with the user name and password passed through SDKStrUtil.getEvenStr and the current time as the
 * last login time.
 */
package com.cybenia.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.cybenia.common.util.encoder.SDKStrUtil;

public class SessionDao {

    private static SessionDao instance;

    private SessionDao(Context context) {
        SessionDbHelper helper = new SessionDbHelper(context);
        database = helper.getWritableDatabase();
    }

    class SessionDbHelper extends SQLiteOpenHelper {

        private static final String SESSION_DB_NAME = "user_db";                        //用户数据库名
        private static final int SESSION_DB_VERSION = 1;                                // 用户数据库 version

        public SessionDbHelper(Context context) {
            super(context, SESSION_DB_NAME, null, SESSION_DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String SessionSql = "create table if not exists session ( _id integer primary key autoincrement , user_id String, user_name String, password String , auto_login integer, last_login_time long );";
            db.execSQL(SessionSql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.d("android__log", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            // Any version rise drops the table and recreates it empty, so saved sessions are lost.
            db.execSQL("DROP TABLE IF EXISTS session");
            onCreate(db);
        }

        /**
         * Overriding with an empty body keeps SQLiteOpenHelper from throwing on a downgrade, and
         * the existing table is left as it is.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    private SQLiteDatabase database;

    /**
     * Only the first call's Context is used; later calls return the same instance and ignore
     * theirs.
     */
    public static SessionDao getInstance(Context context) {
        if (instance == null) {
            instance = new SessionDao(context);
        }
        return instance;
    }

    /**
     * Returns null for a null session, and every call stamps last_login_time with
     * System.currentTimeMillis, so each save refreshes it.
     */
    private ContentValues buildValues(Session session) {
        if (session == null) return null;
        ContentValues values = new ContentValues();
        values.put("user_id", session.sessionId);
        values.put("user_name", SDKStrUtil.getEvenStr(session.userName));
        values.put("password", SDKStrUtil.getEvenStr(session.password));
        values.put("auto_login", session.loginType);
        values.put("last_login_time", System.currentTimeMillis());
        return values;
    }

    public boolean saveSession(Session session) {

        if (session == null || database == null) return false;

        ContentValues values = buildValues(session);

        // update returns the number of rows changed and insert returns the new row id or -1, so a
        // result above zero means one of them wrote a row.
        long result = database.update("session", values, "user_name=?", new String[]{session.userName});
        if (result <= 0) {
            result = database.insert("session", null, values);
        }
        return result > 0;
    }

}
