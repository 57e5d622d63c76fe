/*
 * Keeps one SQLiteOpenHelper over a single table of pending reports (url, params, time) and
 * rebuilds it whenever the ConfigStore context changes. insert, delete and queryAll are
 * synchronized on the singleton, so a helper swap and a query never interleave. Each operation
 * catches SQLException and IllegalStateException and logs them. A failing database therefore
 * yields -1, no effect or an empty list rather than an exception. Rows come back oldest first by
 * their autoincrement id, which is the value delete takes.
 */
package com.q1.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.q1.sdk.config.ConfigStore;
import com.q1.sdk.entity.DBEventEntity;
import com.q1.sdk.utils.Q1LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports that failed to send, kept in SQLite until a retry gets them through. Until the SDK is
 * started (no context in ConfigStore) nothing is stored and nothing is found.
 */
public class ReportDatabase {
    private static final String DB_NAME = "q1_report.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "pending_report";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_URL = "url";
    private static final String COLUMN_PARAMS = "params";
    private static final String COLUMN_TIME = "time";
    private static final ReportDatabase instance = new ReportDatabase();

    /**
     * The helper is bound to the context it was built with, and helperContext records which one
     * that was.
     */
    private Helper helper;
    private Context helperContext;

    public static ReportDatabase getInstance() {
        return instance;
    }

    private SQLiteDatabase database() {
        Context context = ConfigStore.getInstance().getContext();
        if (context == null) {
            return null;
        }
        // Rebuilding whenever the context object changes keeps the helper from holding an outdated
        // context. The old helper is closed first so its connection is released.
        if (helper == null || helperContext != context) {
            if (helper != null) {
                helper.close();
            }
            helper = new Helper(context);
            helperContext = context;
        }
        // getWritableDatabase opens the database, creating it through onCreate on first use, and
        // the helper caches the open connection.
        return helper.getWritableDatabase();
    }

    public synchronized int insert(String url, String params, long time) {
        try {
            SQLiteDatabase db = database();
            if (db == null) {
                return -1;
            }
            ContentValues values = new ContentValues();
            values.put(COLUMN_URL, url);
            values.put(COLUMN_PARAMS, params);
            values.put(COLUMN_TIME, time);
            // SQLiteDatabase.insert returns the new row id, or -1 on error, and the long is
            // narrowed to int here.
            return (int) db.insert(TABLE, null, values);
        } catch (SQLException | IllegalStateException e) {
            Q1LogUtils.e("report db insert failed: " + e);
            return -1;
        }
    }

    public synchronized void delete(int id) {
        try {
            SQLiteDatabase db = database();
            if (db == null) {
                return;
            }
            // An id with no matching row deletes nothing and raises nothing.
            db.delete(TABLE, COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
        } catch (SQLException | IllegalStateException e) {
            Q1LogUtils.e("report db delete failed: " + e);
        }
    }

    public synchronized List<DBEventEntity> queryAll() {
        List<DBEventEntity> events = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = database();
            if (db == null) {
                return events;
            }
            // Only id, url and params are read, so time is stored but never returned. Ordering by
            // id ascending replays reports in the order they were inserted.
            cursor = db.query(TABLE, new String[]{COLUMN_ID, COLUMN_URL, COLUMN_PARAMS}, null, null,
                    null, null, COLUMN_ID + " ASC");
            while (cursor.moveToNext()) {
                events.add(new DBEventEntity(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
            }
        } catch (SQLException | IllegalStateException e) {
            Q1LogUtils.e("report db query failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return events;
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_URL + " TEXT NOT NULL, "
                    + COLUMN_PARAMS + " TEXT, "
                    + COLUMN_TIME + " INTEGER)");
        }

        /**
         * Any version change drops the table, losing every pending report, and then recreates it
         * empty.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
