package org.osmdroid.bonuspack.kml;

/**
 * Stand-in for osmbonuspack's KmlLineString (library not served by any registry here): a KML
 * LineString, such as a track.
 */
public class KmlLineString extends KmlGeometry {

    @Override
    String getTagName() {
        return "LineString";
    }
}
