/*
 * Wraps a SQLite table used as a response cache. Each row holds a URL, the result text, an
 * optional page and a time in seconds, keyed by an autoincrement id. open must be called before
 * any query and close after it, since every method uses the database handle that open sets.
 * Inserts keep the table near Max rows by first deleting the row with the smallest id. Lookups by
 * URL, page and time return cursors that the caller must close.
 */
package com.s3.live.cricket.webservices;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBCache1 {
    public static final String KEY_URL = "url";
    /**
     * Row cap checked by both insertRecords overloads.
     */
    public static final int Max = 500;
    public static final String KEY_RESULT = "result";
    public static final String PAGE = "page";
    public static final String KEY_TIME = "time";
    public static final String TAG = "CacheDB";
    private DatabaseHelper dbhelper;
    private SQLiteDatabase db;
    private static final String DATABASE_NAME = "WebServices";
    private static final String DATABASE_TABLE = "Services";
    /**
     * Raising this runs onUpgrade, which drops the table and every cached row.
     */
    private static final int DATABASE_VERSION = 2;

    Context cont;

    public DBCache1(Context context) {
        cont = context;
        dbhelper = new DatabaseHelper(cont);
    }

    class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);

        }

        public DatabaseHelper(Context context, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                // A failure to create the table is swallowed, so the later queries fail instead.
                db.execSQL(DATABASE_CREATE);
            } catch (SQLException e) {

            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            Log.w(TAG, "Upgrading database from version oldVersion to  newVersion , which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);
        }

    }

    private static final String DATABASE_CREATE = "create table " + DATABASE_TABLE
            + " (id integer primary key autoincrement, " + KEY_URL
            + " text, " + KEY_RESULT + " text, " + PAGE + " text, "
            + KEY_TIME + " integer)";

    public DBCache1 open() throws SQLException {
        // getWritableDatabase may create or upgrade the file on first use; the handle stays open
        // until close.
        db = dbhelper.getWritableDatabase();
        return this;
    }

    public void close() {
        db.close();
    }

    public long insertRecords(String url, String result, String page,
                              Integer time) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_URL, url);
        cv.put(KEY_RESULT, result);
        cv.put(PAGE, page);
        cv.put(KEY_TIME, time);
        // At Max or more rows the smallest id, the oldest insert, is deleted first; with 500 rows
        // the table drops to 499, then returns to 500 after the insert.
        if (isMax(Max))
            deleteRecords(getMinId());
        // Returns the new row id, or -1 if SQLite rejects the insert.
        return db.insert(DATABASE_TABLE, null, cv);
    }

    public long insertRecords(String url, String result, Integer time) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_URL, url);
        cv.put(KEY_RESULT, result);
        // No page value is set, so the row's page is NULL and matches none of the page-filtered
        // queries.
        cv.put(KEY_TIME, time);
        if (isMax(Max))
            deleteRecords(getMinId());
        return db.insert(DATABASE_TABLE, null, cv);
    }

    public long updateRecords(String url, String result, Integer time, int id) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_URL, url);
        cv.put(KEY_RESULT, result);

        cv.put(KEY_TIME, time);
        // Returns the number of rows changed; the id goes straight into the where clause.
        return db.update(DATABASE_TABLE, cv, "id =" + id, null);
    }

    public void deleteRecords(int id) {
        String sql = "delete from " + DATABASE_TABLE + " where id=" + id;
        db.execSQL(sql);
    }

    public void deleteRecordsByUrl(String url) {
        String sql = "delete from " + DATABASE_TABLE + " where url=?";
        db.execSQL(sql, new Object[]{String.valueOf(url)});
    }

    public void deleteRecordsByUrl(String url, String page) {
        String sql = "delete from " + DATABASE_TABLE + " where url=?"
                + " and page=?";
        db.execSQL(sql, new Object[]{String.valueOf(url), String.valueOf(page)});
    }

    public Cursor getRecords() {

        String query = "select * from " + DATABASE_TABLE;
        return db.rawQuery(query, null);
    }

    /**
     * Within this class it is called only after isMax found at least Max rows, so the table is not
     * empty here.
     */
    public int getMinId() {
        String query = "select min(id) from " + DATABASE_TABLE;
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        int min = cursor.getInt(0);
        cursor.close();
        return min;
    }

    public boolean isMax(int maxnum) {

        String query = "select count(*) from " + DATABASE_TABLE;
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        // Inclusive: a count equal to maxnum already counts as full.
        if (count >= maxnum)
            return true;
        else
            return false;
    }

    public Cursor getRecordsByUrl(String url) {

        // Newest first, so the first row is the latest insert for the URL.
        String query = "select * from " + DATABASE_TABLE + " where " + KEY_URL
                + "=?" + " order by id desc";
        return db.rawQuery(query, new String[]{String.valueOf(url)});
    }

    public Cursor getRecordsByUrl(String url, String page) {

        String query = "select * from " + DATABASE_TABLE + " where " + KEY_URL
                + "=?" + " and " + PAGE + "=?"
                + " order by id desc";
        return db.rawQuery(query, new String[]{String.valueOf(url), String.valueOf(page)});
    }

    public Cursor getRecordsByTime(String url, Integer time) {
        String query = "select * from " + DATABASE_TABLE + " where " + KEY_URL
                + "=? and " + KEY_TIME + " > " + time;
        return db.rawQuery(query, new String[]{String.valueOf(url)});
    }

    public Cursor getRecordsByTime(String url, String page, Integer time) {
        String query = "select * from " + DATABASE_TABLE + " where " + KEY_URL
                + "=? and " + PAGE + "=? and "
                + KEY_TIME + " > " + time;
        return db.rawQuery(query, new String[]{String.valueOf(url), String.valueOf(page)});
    }

}
