/*
 * Maps one generated report file to a row of report_files, linked to its template through
 * reportId.
 */
package com.app.rtt.reports.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Row of the report_files table: one generated report file. trackers holds the IMEIs as JSON text.
 */
@Entity(tableName = "report_files")
public class ReportFileEntity {
    @PrimaryKey(autoGenerate = true)
    public long id;

    /**
     * No foreign key is declared, so deleting a template does not remove the file rows that point
     * to it.
     */
    @ColumnInfo(name = "report_id")
    public long reportId;

    @ColumnInfo(name = "name")
    public String name;

    /**
     * Both dates are stored as the text they are given, and the table does no date checking.
     */
    @ColumnInfo(name = "begin_date")
    public String beginDate;

    @ColumnInfo(name = "end_date")
    public String endDate;

    @ColumnInfo(name = "file_path")
    public String filePath;

    @ColumnInfo(name = "trackers")
    public String trackers;
}
