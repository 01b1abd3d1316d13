package org.osmdroid.bonuspack.kml;

/**
 * Stand-in for osmbonuspack's KmlPoint (library not served by any registry here): a KML Point.
 */
public class KmlPoint extends KmlGeometry {

    @Override
    String getTagName() {
        return "Point";
    }
}
