package org.osmdroid.bonuspack.kml;

import org.osmdroid.util.BoundingBox;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stand-in for osmbonuspack's KmlPlacemark (library not served by any registry here): a KML
 * Placemark with its geometry.
 */
public class KmlPlacemark extends KmlFeature {

    public KmlGeometry mGeometry;

    @Override
    public BoundingBox getBoundingBox() {
        return mGeometry != null ? mGeometry.getBoundingBox() : null;
    }

    @Override
    void writeAsKML(Document doc, Element parent) {
        Element placemark = doc.createElement("Placemark");
        // Name, description and geometry only; osmbonuspack also writes visibility and style.
        writeNameAndDescription(doc, placemark);
        if (mGeometry != null) {
            mGeometry.writeAsKML(doc, placemark);
        }
        parent.appendChild(placemark);
    }
}
