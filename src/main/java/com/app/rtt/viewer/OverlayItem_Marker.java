/*
 * An osmdroid OverlayItem that also carries an integer item type and a hide code. The type can be
 * changed after construction through setItemType, while the hide code is set once by the
 * constructor and is only read back.
 */
package com.app.rtt.viewer;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.overlay.OverlayItem;

// A map item of Overlay_DevicePoint: its type (1 tracker, 2 static object) and the hidden code
// of the tracker or object it stands for.
public class OverlayItem_Marker extends OverlayItem {

    private int itemType;
    private String hideCode;

    public OverlayItem_Marker(String title, String snippet, IGeoPoint point, int itemType, String hideCode) {
        super(title, snippet, point);
        this.itemType = itemType;
        this.hideCode = hideCode;
    }

    public int GetItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String GetHideCode() {
        return hideCode;
    }
}
