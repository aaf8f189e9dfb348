/*
 * Keeps fetched web responses in a local SQLite table, one row per stored response, with a url,
 * the result text and an integer time. open() must be called before any other method, because
 * every query uses the db field that it sets, and close() afterwards. When the table already holds
 * Max rows or more, insertRecords deletes the row with the lowest id before adding the new one.
 * The nested helper creates the table and drops it on a version change.
 */
package com.s3.live.cricket.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBCache {

	public static final String KEY_URL = "url";
	public static final String KEY_RESULT = "result";
	public static final String KEY_TIME = "time";
	Context cont;
	/**
	 * Row count at which insertRecords starts evicting the oldest row.
	 */
	public static final int Max = 200;

	public static final String TAG = "CacheDB";

	private static final String DATABASE_NAME = "WebServices";
	private static final String DATABASE_TABLE = "Services";
	private static final int DATABASE_VERSION = 2;
	private DatabaseHelper dbhelper;

	/**
	 * The time column holds whatever integer callers pass in; Cache writes seconds and later
	 * compares them against a cutoff.
	 */
	private static final String DATABASE_CREATE = "create table Services (id integer primary key autoincrement, url text, result text, time integer)";

	private SQLiteDatabase db;

	public DBCache(Context cont) {
		this.cont = cont;
		dbhelper = new DatabaseHelper(cont);
	}

	public DBCache open() throws SQLException {
		db = dbhelper.getWritableDatabase();
		return this;
		
	}

	public void close() {
		db.close();
	}

	public long insertRecords(String url, String result, Integer time) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_URL, url);
		cv.put(KEY_RESULT, result);
		cv.put(KEY_TIME, time);

		// Example: with 200 rows, isMax(200) is true, the smallest id is deleted, and the insert
		// brings the count back to 200.
		if (isMax(Max))
			deleteRecords(getMinId());

		// SQLiteDatabase.insert returns the new row id, or -1 if the insert was rejected.
		return db.insert(DATABASE_TABLE, null, cv);
	}

	public long updateRecords(String url, String result, Integer time, int id) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_URL, url);
		cv.put(KEY_RESULT, result);
		cv.put(KEY_TIME, time);

		// Returns the number of rows changed, which is 0 when no row has that id.
		return db.update(DATABASE_TABLE, cv, "id =" + id, null);
	}

	public void deleteRecords(int id) {
		String sql = "delete from Services where id=" + id;
		db.execSQL(sql);
	}

	public void deleteRecordsByUrl(String url) {
		String sql = "delete from Services where url=?";
		db.execSQL(sql, new Object[] { String.valueOf(url) });
	}

	public Cursor getRecords() {

		return db.rawQuery("select * from Services", null);
	}

	/**
	 * Ids are autoincremented, so the lowest id is the oldest row still stored.
	 */
	public int getMinId() {
		Cursor mCursor = db.rawQuery("select min(id) from Services", null);
		mCursor.moveToFirst();
		int min = mCursor.getInt(0);
		mCursor.close();
		return min;
	}

	public boolean isMax(int max) {
		Cursor mCursor = db.rawQuery("select count(*) from Services", null);
		mCursor.moveToFirst();
		int count = mCursor.getInt(0);
		mCursor.close();
		if (count >= max)
			return true;
		else
			return false;
	}

	/**
	 * Newest first, so a caller reading the first row gets the latest result stored for the URL.
	 */
	public Cursor getRecordsByUrl(String url) {

		return db.rawQuery("select * from Services where url=?"
				+ " order by id desc", new String[] { String.valueOf(url) });
	}

	/**
	 * Matches rows for the URL whose time is strictly greater than ctime; no order is requested.
	 */
	public Cursor getRecordsByTime(String url, Integer ctime) {

		return db.rawQuery("select * from Services where url=?"
				+ " and time > " + ctime, new String[] { String.valueOf(url) });
	}

	class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {

			super(context, DATABASE_NAME, null, DATABASE_VERSION);

		}

		public DatabaseHelper(Context context, String name, CursorFactory factory, int version) {
			super(context, name, factory, version);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			try {
				db.execSQL(DATABASE_CREATE);
			} catch (SQLException e) {

			}
		}

		/**
		 * Any version change drops the table, so all cached responses are lost and onCreate
		 * recreates it empty.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			Log.w(TAG, "Upgrading database from version oldVersion to  newVersion , which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " +DATABASE_TABLE);
			onCreate(db);
		}
	}
}
