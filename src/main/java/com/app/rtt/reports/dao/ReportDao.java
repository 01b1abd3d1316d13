/*
 * Declares the Room queries for the two report tables. Templates can be added or replaced,
 * updated, deleted by id and listed by id. Generated files can only be added and listed, highest
 * id first.
 */
package com.app.rtt.reports.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Data access for the report templates and the generated report files.
 */
@Dao
public interface ReportDao {
    /* Adds a template, or replaces the one with the same id (id 0 gets a new id) */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertReport(ReportEntity report);

    /**
     * Room matches the row by its primary key id and returns how many rows changed, which is 0
     * when no row has that id.
     */
    @Update
    int updateReport(ReportEntity report);

    @Query("DELETE FROM reports WHERE id = :id")
    int deleteReport(long id);

    @Query("SELECT * FROM reports ORDER BY id")
    List<ReportEntity> getReports();

    @Insert
    long insertFile(ReportFileEntity file);

    @Query("SELECT * FROM report_files ORDER BY id DESC")
    List<ReportFileEntity> getFiles();
}
