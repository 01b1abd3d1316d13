package org.osmdroid.bonuspack.kml;

import org.osmdroid.util.BoundingBox;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stand-in for osmbonuspack's KmlFeature (library not served by any registry here): a named
 * element of a KML document, a folder or a placemark.
 */
public abstract class KmlFeature {

    public String mName;
    public String mDescription;

    /** The box around all the feature's coordinates, or null when it has none. */
    public abstract BoundingBox getBoundingBox();

    /** Writes the feature as a child of parent. */
    abstract void writeAsKML(Document doc, Element parent);

    void writeNameAndDescription(Document doc, Element element) {
        if (mName != null) {
            Element name = doc.createElement("name");
            name.setTextContent(mName);
            element.appendChild(name);
        }
        if (mDescription != null) {
            Element description = doc.createElement("description");
            description.setTextContent(mDescription);
            element.appendChild(description);
        }
    }
}
