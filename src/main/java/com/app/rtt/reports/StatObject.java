/*
 * Holds one stat object's fields. The name and image getters turn null into an empty string, so
 * callers and sorting never see null.
 */
package com.app.rtt.reports;

/**
 * A stat object as the report screen lists it for the statistics report: id, name, position and
 * the icon path from the platform's stat objects answer. Sorted by name.
 */
public class StatObject implements Comparable<StatObject> {
    private long id;
    private String name = "";
    private double lat;
    private double lon;
    private String image = "";

    public long getId() {
        return id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getImage() {
        return image == null ? "" : image;
    }

    @Override
    public int compareTo(StatObject o) {
        // Compares names without regard to case, so "abc" and "ABC" are equal and their order
        // among themselves is left to the sort.
        return getName().compareToIgnoreCase(o.getName());
    }
}
