package org.osmdroid.bonuspack.routing;

import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;

/**
 * Stand-in for osmbonuspack's Road (library not served by any registry here): a route's status
 * and its detailed shape.
 */
public class Road {

    /**
     * No length, duration or nodes, unlike osmbonuspack's.
     */
    public static final int STATUS_INVALID = -1;
    public static final int STATUS_OK = 0;

    public int mStatus = STATUS_INVALID;
    /** The route's points from start to end. */
    public ArrayList<GeoPoint> mRouteHigh = new ArrayList<>();
}
