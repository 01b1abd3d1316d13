/*
 * Keeps one SQLiteOpenHelper for the whole process and shares one writable connection among its
 * users. initialize must run before getInstance; later calls are ignored, so the first name,
 * scheme and version win. Each openDatabase must be paired with closeDatabase: the first open gets
 * the connection from the helper and the last close closes it. Every open of the file runs CREATE
 * TABLE IF NOT EXISTS for each table, so tables added to the scheme appear without a version
 * change, while existing tables are never altered.
 */
package com.app.sqlwrapper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's one SQLite database. initialize names it and gives its tables as a map of table name
 * to the column part of CREATE TABLE ("( _id integer primary key autoincrement, ...);"); the
 * tables are created when missing. openDatabase and closeDatabase count their users, so the
 * connection is closed when the last one is done.
 */
public class SQL_DataBaseManager {

    private static SQL_DataBaseManager instance;

    private final SQLiteOpenHelper helper;
    /**
     * Number of openDatabase calls not yet matched by closeDatabase; closeDatabase never takes it
     * below zero.
     */
    private int openCounter = 0;
    private SQLiteDatabase database;

    private SQL_DataBaseManager(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public static synchronized void initialize(Context context, String name, Map<String, String> scheme, int version) {
        if (instance == null)
            instance = new SQL_DataBaseManager(new SchemeHelper(context.getApplicationContext(), name, scheme, version));
    }

    public static synchronized SQL_DataBaseManager getInstance() {
        if (instance == null)
            throw new IllegalStateException("SQL_DataBaseManager is not initialized, call initialize first");
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        openCounter++;
        // A connection is fetched for the first user, or when the held one is missing or closed.
        // For example, with a counter of 2 and an open database, the same object is returned.
        if (openCounter == 1 || database == null || !database.isOpen())
            database = helper.getWritableDatabase();
        return database;
    }

    public synchronized void closeDatabase() {
        if (openCounter > 0)
            openCounter--;
        if (openCounter == 0 && database != null) {
            database.close();
            database = null;
        }
    }

    private static class SchemeHelper extends SQLiteOpenHelper {

        private final Map<String, String> scheme;

        SchemeHelper(Context context, String name, Map<String, String> scheme, int version) {
            super(context, name, null, version);
            // Copied, so later changes to the caller's map do not change which tables are created.
            this.scheme = new HashMap<>(scheme);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            createTables(db);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            createTables(db);
        }

        private void createTables(SQLiteDatabase db) {
            for (Map.Entry<String, String> table : scheme.entrySet())
                db.execSQL("CREATE TABLE IF NOT EXISTS " + table.getKey() + table.getValue());
        }
    }
}
