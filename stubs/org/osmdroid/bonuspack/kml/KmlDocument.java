/*
 * Reads the whole file into a namespace-aware DOM tree, where osmbonuspack's KmlDocument reads
 * with a SAX parser. Styles, Polygon and MultiGeometry are among the skipped elements, though the
 * library reads them, so a file parsed and then saved here loses them.
 */
package org.osmdroid.bonuspack.kml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Stand-in for osmbonuspack's KmlDocument (library not served by any registry here): reads a KML
 * file's Documents, Folders and Placemarks (with Point and LineString geometry) into mKmlRoot and
 * saves mKmlRoot as a KML file. Other KML elements are skipped.
 */
public class KmlDocument {

    private static final String KML_NS = "http://www.opengis.net/kml/2.2";

    public KmlFolder mKmlRoot = new KmlFolder();

    /** Reads the file into mKmlRoot; false when it can't be read or is not XML. */
    public boolean parseKMLFile(File file) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(file);
            mKmlRoot = new KmlFolder();
            readChildren(doc.getDocumentElement(), mKmlRoot);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Writes mKmlRoot as a KML Document; false when the file can't be written. */
    public boolean saveAsKML(File file) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element kml = doc.createElement("kml");
            kml.setAttribute("xmlns", KML_NS);
            doc.appendChild(kml);
            Element document = doc.createElement("Document");
            mKmlRoot.writeNameAndDescription(doc, document);
            for (KmlFeature item : mKmlRoot.mItems) {
                item.writeAsKML(doc, document);
            }
            kml.appendChild(document);
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.transform(new DOMSource(doc), new StreamResult(file));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // The root's top Document (or Folder) gives mKmlRoot its name; deeper ones become folders.
    private void readChildren(Element element, KmlFolder folder) {
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (!(node instanceof Element)) {
                continue;
            }
            Element child = (Element) node;
            String tag = localName(child);
            switch (tag) {
                case "name":
                    folder.mName = child.getTextContent().trim();
                    break;
                case "description":
                    folder.mDescription = child.getTextContent().trim();
                    break;
                case "Document":
                case "Folder":
                    if (folder == mKmlRoot && localName(element).equals("kml")) {
                        readChildren(child, folder);
                    } else {
                        KmlFolder sub = new KmlFolder();
                        readChildren(child, sub);
                        folder.mItems.add(sub);
                    }
                    break;
                case "Placemark":
                    folder.mItems.add(readPlacemark(child));
                    break;
                default:
                    break;
            }
        }
    }

    private KmlPlacemark readPlacemark(Element element) {
        KmlPlacemark placemark = new KmlPlacemark();
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (!(node instanceof Element)) {
                continue;
            }
            Element child = (Element) node;
            switch (localName(child)) {
                case "name":
                    placemark.mName = child.getTextContent().trim();
                    break;
                case "description":
                    placemark.mDescription = child.getTextContent().trim();
                    break;
                case "Point":
                    placemark.mGeometry = readGeometry(child, new KmlPoint());
                    break;
                case "LineString":
                    placemark.mGeometry = readGeometry(child, new KmlLineString());
                    break;
                default:
                    break;
            }
        }
        return placemark;
    }

    private KmlGeometry readGeometry(Element element, KmlGeometry geometry) {
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && localName((Element) node).equals("coordinates")) {
                geometry.mCoordinates = KmlGeometry.parseCoordinates(node.getTextContent());
            }
        }
        return geometry;
    }

    private static String localName(Element element) {
        return element.getLocalName() != null ? element.getLocalName() : element.getTagName();
    }
}
