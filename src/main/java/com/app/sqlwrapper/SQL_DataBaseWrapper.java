/*
 * Thin helpers that run SQL and turn an SQLException into a logged false or null instead of a
 * thrown exception. ExecuteQuery calls closeDatabase in finally, so the use count goes back down
 * even when the statement fails. The query methods need a database that the caller opened and
 * keeps open while reading the Cursor, and they leave closing the Cursor to the caller.
 */
package com.app.sqlwrapper;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lib.logger.Logger;

/**
 * Statements and queries on the database of SQL_DataBaseManager. ExecuteQuery opens and releases
 * the database itself; the query methods read from the database the caller opened.
 */
public class SQL_DataBaseWrapper {

    private static final String Tag = "SQL_DataBaseWrapper";

    /** Runs one SQL statement (no result rows); false when it fails. */
    public static boolean ExecuteQuery(String sql) {
        SQLiteDatabase db = SQL_DataBaseManager.getInstance().openDatabase();
        try {
            db.execSQL(sql);
            return true;
        } catch (SQLException e) {
            Logger.e(Tag, "Statement failed: " + sql, e, false);
            return false;
        } finally {
            SQL_DataBaseManager.getInstance().closeDatabase();
        }
    }

    /** The rows of a raw query; null when it fails. */
    public static Cursor GetRawValues(SQLiteDatabase db, String sql) {
        try {
            return db.rawQuery(sql, null);
        } catch (SQLException e) {
            Logger.e(Tag, "Query failed: " + sql, e, false);
            return null;
        }
    }

    /** The given columns of table, filtered by where when it is not empty; null when it fails. */
    public static Cursor GetValues(SQLiteDatabase db, String[] columns, String where, String table) {
        try {
            // A null or empty where becomes null, so the whole table is read; no order is given,
            // so rows come in whatever order SQLite returns.
            return db.query(table, columns, (where == null || where.isEmpty()) ? null : where, null, null, null, null);
        } catch (SQLException e) {
            Logger.e(Tag, "Query of " + table + " failed", e, false);
            return null;
        }
    }
}
