/*
 * Pairs the result code of a load with its list of objects. A null list is replaced by an empty
 * one, so getList never returns null and callers can loop over it directly.
 */
package com.app.rtt.reports;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's stat objects as loaded for the report screen, with the platform's result code of
 * the load (1000 success).
 */
public class StatObjects {
    private final int result;
    private final List<StatObject> list;

    public StatObjects(int result, List<StatObject> list) {
        this.result = result;
        this.list = list == null ? new ArrayList<>() : list;
    }

    public int getResult() {
        return result;
    }

    public List<StatObject> getList() {
        return list;
    }
}
