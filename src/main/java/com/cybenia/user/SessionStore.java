/*
 * Stores the current login session in an on-device SQLite table through one lazily created
 * instance. The constructor opens a writable database through the nested helper, which creates the
 * session table on first use and drops and recreates it when the schema version rises. saveSession
 * converts a Session into column values and writes them as an update keyed on the stored user
 * name, falling back to an insert when no row matched.
 */
package com.cybenia.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.cybenia.common.util.encoder.SDKStrUtil;

public class SessionStore {
	private SQLiteDatabase db;
	private static SessionStore instance;

	private SessionStore(Context context) {
		db = new SessionDbHelper(context).getWritableDatabase();
	}

	/**
	 * The first call creates the instance; later calls ignore their context argument and return
	 * that same object.
	 */
	public static SessionStore getInstance(Context context) {
		if (instance == null)
			instance = new SessionStore(context);
		return instance;
	}

	class SessionDbHelper extends SQLiteOpenHelper {

		private final static String DB_NAME = "user_db";
		private final static int DB_VERSION = 1;

		public SessionDbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// 会话表
			db.execSQL("create table if not exists session ( _id integer primary key autoincrement , user_id String, user_name String, password String , auto_login integer, last_login_time long );");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade discards every stored session: the table is dropped and recreated empty.
			Log.d("android__log", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS session");
			onCreate(db);
		}

	}

	public boolean saveSession(Session session) {
		if (session == null || db == null) {
			return false;
		}
		ContentValues values = toContentValues(session);
		// The match uses the user name as already passed through SDKStrUtil.getEvenStr, so it
		// finds earlier rows only because every save applies the same step; update returns the
		// matched row count, and 0 leads to the insert below.
		long count = db.update("session", values, "user_name=?", new String[] { values.getAsString("user_name") });
		if (count <= 0) {
			count = db.insert("session", null, values);
		}
		return count > 0;
	}

	private ContentValues toContentValues(Session session) {
		if (session == null)
			return null;
		ContentValues values = new ContentValues();
		values.put("user_id", session.sessionId);
		values.put("user_name", SDKStrUtil.getEvenStr(session.userName));
		values.put("password", SDKStrUtil.getEvenStr(session.password));
		values.put("auto_login", session.loginType);
		// last_login_time is always the moment of saving, not a time taken from the session.
		values.put("last_login_time", System.currentTimeMillis());
		return values;
	}

}
