package org.osmdroid.bonuspack.routing;

import android.content.Context;

import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;

/**
 * Stand-in for osmbonuspack's OSRMRoadManager (library not served by any registry here). The real
 * one asks an OSRM routing server for the road; that server can't be had, so the road given is a
 * plain one straight through the waypoints, in their order, with status OK.
 */
public class OSRMRoadManager extends RoadManager {

    /** userAgent names the app to the routing server. */
    public OSRMRoadManager(Context context, String userAgent) {
    }

    @Override
    public Road getRoad(ArrayList<GeoPoint> waypoints) {
        Road road = new Road();
        for (GeoPoint point : waypoints) {
            road.mRouteHigh.add(new GeoPoint(point));
        }
        // OK for this straight line; osmbonuspack marks its straight fallback
        // STATUS_TECHNICAL_ISSUE.
        road.mStatus = Road.STATUS_OK;
        return road;
    }
}
