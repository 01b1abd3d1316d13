/*
 * Only Point and LineString extend this class here, while osmbonuspack's geometry classes also
 * cover polygons and multi-geometries.
 */
package org.osmdroid.bonuspack.kml;

import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.util.ArrayList;

/**
 * Stand-in for osmbonuspack's KmlGeometry (library not served by any registry here): the
 * coordinates of a Point or LineString.
 */
public abstract class KmlGeometry {

    public ArrayList<GeoPoint> mCoordinates = new ArrayList<>();

    /** The KML element name of the geometry. */
    abstract String getTagName();

    public BoundingBox getBoundingBox() {
        if (mCoordinates.isEmpty()) {
            return null;
        }
        return BoundingBox.fromGeoPoints(mCoordinates);
    }

    /** Reads KML coordinates "lon,lat[,alt] lon,lat[,alt] ...". */
    static ArrayList<GeoPoint> parseCoordinates(String text) {
        ArrayList<GeoPoint> points = new ArrayList<>();
        for (String tuple : text.trim().split("\\s+")) {
            if (tuple.isEmpty()) {
                continue;
            }
            String[] parts = tuple.split(",");
            double lon = Double.parseDouble(parts[0]);
            double lat = Double.parseDouble(parts[1]);
            if (parts.length > 2) {
                points.add(new GeoPoint(lat, lon, Double.parseDouble(parts[2])));
            } else {
                points.add(new GeoPoint(lat, lon));
            }
        }
        return points;
    }

    void writeAsKML(Document doc, Element parent) {
        Element geometry = doc.createElement(getTagName());
        Element coordinates = doc.createElement("coordinates");
        StringBuilder text = new StringBuilder();
        for (GeoPoint point : mCoordinates) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(point.getLongitude()).append(',').append(point.getLatitude());
            if (point.getAltitude() != 0.0) {
                text.append(',').append(point.getAltitude());
            }
        }
        coordinates.setTextContent(text.toString());
        geometry.appendChild(coordinates);
        parent.appendChild(geometry);
    }
}
