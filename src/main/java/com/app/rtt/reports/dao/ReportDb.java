/*
 * Joins the two report entities into one Room database at version 1, with no schema export, and
 * reportDao is the only way into both tables.
 */
package com.app.rtt.reports.dao;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * Room database of the reports: the templates (reports) and the files made from them
 * (report_files). Room's annotation processor writes ReportDb_Impl and ReportDao_Impl.
 */
@Database(entities = {ReportEntity.class, ReportFileEntity.class}, version = 1, exportSchema = false)
public abstract class ReportDb extends RoomDatabase {
    public abstract ReportDao reportDao();
}
