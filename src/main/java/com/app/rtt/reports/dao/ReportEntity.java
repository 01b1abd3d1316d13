/*
 * Maps one saved report template to a row of the reports table, with its settings and trackers
 * kept as JSON text columns.
 */
package com.app.rtt.reports.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Row of the reports table: one report template. fields and trackers hold the template's settings
 * map and its trackers' hide codes as JSON text.
 */
@Entity(tableName = "reports")
public class ReportEntity {
    /**
     * An id of 0 on insert lets SQLite assign the next id, which the insert then returns.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;

    @ColumnInfo(name = "name")
    public String name;

    /* Position of the type in report_types */
    @ColumnInfo(name = "type")
    public int type;

    @ColumnInfo(name = "file_format")
    public int fileFormat;

    @ColumnInfo(name = "save_type")
    public int saveType;

    @ColumnInfo(name = "fields")
    public String fields;

    @ColumnInfo(name = "trackers")
    public String trackers;
}
