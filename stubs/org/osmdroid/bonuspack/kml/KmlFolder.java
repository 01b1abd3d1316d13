package org.osmdroid.bonuspack.kml;

import org.osmdroid.util.BoundingBox;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.util.ArrayList;

/**
 * Stand-in for osmbonuspack's KmlFolder (library not served by any registry here): a Document or
 * Folder of a KML file with its features.
 */
public class KmlFolder extends KmlFeature {

    public ArrayList<KmlFeature> mItems = new ArrayList<>();

    /**
     * The box around all the items' coordinates. A folder without coordinates gets a box with
     * the extremes swapped (north and east at -2147483648, south and west at 2147483647), which
     * any coordinate widens.
     */
    @Override
    public BoundingBox getBoundingBox() {
        double north = Integer.MIN_VALUE, east = Integer.MIN_VALUE;
        double south = Integer.MAX_VALUE, west = Integer.MAX_VALUE;
        for (KmlFeature item : mItems) {
            BoundingBox box = item.getBoundingBox();
            if (box != null && box.getLatNorth() >= box.getLatSouth()) {
                north = Math.max(north, box.getLatNorth());
                east = Math.max(east, box.getLonEast());
                south = Math.min(south, box.getLatSouth());
                west = Math.min(west, box.getLonWest());
            }
        }
        return new BoundingBox(north, east, south, west);
    }

    @Override
    void writeAsKML(Document doc, Element parent) {
        Element folder = doc.createElement("Folder");
        writeNameAndDescription(doc, folder);
        for (KmlFeature item : mItems) {
            item.writeAsKML(doc, folder);
        }
        parent.appendChild(folder);
    }
}
