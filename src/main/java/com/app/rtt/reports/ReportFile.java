/*
 * Holds one generated report file as plain data; ReportViewModel fills it from ReportDb rows in
 * loadFiles and turns it back into a row in saveReportFile, storing the tracker set as JSON.
 */
package com.app.rtt.reports;

import java.util.HashSet;
import java.util.Set;

/**
 * A report file made from a template: the template's id and name, the period it covers, where the
 * file lies and the trackers (IMEIs) it is about. Kept in ReportDb.
 */
public class ReportFile {
    private long id;
    /**
     * Id of the template the file was made from, as Report.getId gives it.
     */
    private long reportId;
    private String reportName = "";
    /**
     * Dates are kept as text; the archive filter turns them into numbers with Commons.dateToLong
     * before comparing.
     */
    private String beginDate = "";
    private String endDate = "";
    private String filePath = "";
    private HashSet<String> assignedTrackers = new HashSet<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getReportId() {
        return reportId;
    }

    public void setReportId(long reportId) {
        this.reportId = reportId;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /* The live set of the IMEIs */
    public Set<String> getAssignedTrackers() {
        // Created on demand so callers can add to it directly, as loadFiles does.
        if (assignedTrackers == null) assignedTrackers = new HashSet<>();
        return assignedTrackers;
    }
}
