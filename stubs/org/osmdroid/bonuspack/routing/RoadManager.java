package org.osmdroid.bonuspack.routing;

import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;

/**
 * Stand-in for osmbonuspack's RoadManager (library not served by any registry here): something
 * that finds a road through waypoints.
 */
public abstract class RoadManager {

    /**
     * Lacks getRoads, buildRoadOverlay and addRequestOption.
     */
    public abstract Road getRoad(ArrayList<GeoPoint> waypoints);
}
