/*
 * The tracker list in the shared preferences maps each tracker code to an icon id. Icon ids
 * resolve to pictures through the markers table, and getDrawable renders the picture as a bitmap,
 * tinted by the state's colour and turned by the heading. Unknown codes, ids and indices all fall
 * back to id 1. updateDevices must be called again when the stored tracker list changes.
 */
package com.app.rtt.viewer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

// The trackers' marker icons: each tracker has an icon id (from the tracker list), drawn in the
// colour of its state (TYPE_ICON_*), turned by its heading on the map.
public class MarkerFactory {

    public static final int TYPE_ICON_GREEN = 0;
    public static final int TYPE_ICON_RED = 1;
    public static final int TYPE_ICON_YELLOW = 2;
    public static final int TYPE_ICON_BLUE = 3;
    public static final int TYPE_ICON_GREY = 4;
    public static final int TYPE_ICON_PING = 5;
    public static final int TYPE_ICON_EVENT = 6;
    public static final int TYPE_ICON_SOS = 7;
    public static final int TYPE_ICON_TEXT = 8;

    /** One icon of the set: its id and its picture. */
    public static class Marker {
        private final int id;
        private final int resource;

        public Marker(int id, int resource) {
            this.id = id;
            this.resource = resource;
        }

        public int getId() { return id; }

        /** The picture for a state; events and SOS have their own picture. */
        public int getIcon(int type) {
            if (type == TYPE_ICON_EVENT || type == TYPE_ICON_SOS) return R.drawable.eventgreen;
            return resource;
        }
    }

    private final Context context;
    private final SharedPreferences settings;
    /**
     * Keyed by list index 0 to 2, while the icon ids are 1 to 3, so index and id differ by one.
     */
    private final Map<Integer, Marker> markers = new LinkedHashMap<>();
    // tracker code -> icon id
    private final Map<String, Integer> deviceIcons = new LinkedHashMap<>();

    public MarkerFactory(Context context) {
        this(context, PreferenceManager.getDefaultSharedPreferences(context));
    }

    public MarkerFactory(Context context, SharedPreferences settings) {
        this.context = context.getApplicationContext();
        this.settings = settings;
        markers.put(0, new Marker(1, R.drawable.ic_navigation));
        markers.put(1, new Marker(2, R.drawable.ic_map_marker));
        markers.put(2, new Marker(3, R.drawable.empty_marker));
        // Reads the tracker list once at construction.
        updateDevices();
    }

    /** Re-reads the trackers' icon ids from the stored tracker list. */
    public void updateDevices() {
        // Cleared first so trackers removed from the list lose their icon; if parsing fails the
        // map stays empty and every tracker gets id 1.
        deviceIcons.clear();
        try {
            ArrayList<Commons.DeviceInfo> list = Commons.ParseDevices(context, settings.getString("pref_devices_list", ""), false);
            // The key is GetHideCode's value, which must match the code later passed to getIcon.
            for (Commons.DeviceInfo d : list) deviceIcons.put(d.GetHideCode(), d.getIcon());
        } catch (JSONException e) {
            com.lib.logger.Logger.e("MarkerFactory", "", e, false);
        }
    }

    public Map<Integer, Marker> getMarkersList() {
        return markers;
    }

    public Object getIconByIndex(int index) {
        return markers.get(index);
    }

    public int getIconIdByIndex(int index) {
        Marker m = markers.get(index);
        // An unknown index gives id 1.
        return m == null ? 1 : m.getId();
    }

    private Marker byId(int id) {
        for (Marker m : markers.values()) if (m.getId() == id) return m;
        // An unknown id falls back to the marker at index 0, which is id 1.
        return markers.get(0);
    }

    /** Picture of icon id in the state's colour. */
    public int getIconById(int id, int type) {
        return byId(id).getIcon(type);
    }

    /** Picture of the tracker's icon in the state's colour. */
    public int getIcon(String code, int type) {
        Integer id = deviceIcons.get(code);
        // A tracker missing from the list gets icon id 1.
        return getIconById(id == null ? 1 : id, type);
    }

    public static int getColor(int type) {
        switch (type) {
            case TYPE_ICON_GREEN: return Color.rgb(0x2E, 0xA0, 0x43);
            case TYPE_ICON_RED: return Color.rgb(0xD3, 0x2F, 0x2F);
            case TYPE_ICON_YELLOW: return Color.rgb(0xF9, 0xA8, 0x25);
            case TYPE_ICON_BLUE: return Color.rgb(0x19, 0x76, 0xD2);
            case TYPE_ICON_PING: return Color.rgb(0x8E, 0x24, 0xAA);
            case TYPE_ICON_EVENT: return Color.rgb(0xF5, 0x7C, 0x00);
            case TYPE_ICON_SOS: return Color.rgb(0xB7, 0x1C, 0x1C);
            case TYPE_ICON_TEXT: return Color.rgb(0x00, 0x89, 0x7B);
            // TYPE_ICON_GREY has no case of its own and ends here, as do unknown types.
            default: return Color.GRAY;
        }
    }

    /** The tracker's marker for the map, tinted by state. */
    public Drawable getDrawable(String code, int type) {
        return getDrawable(code, type, 0);
    }

    /** The tracker's marker for the map, tinted by state and turned by angle degrees. */
    public Drawable getDrawable(String code, int type, float angle) {
        Drawable d = ContextCompat.getDrawable(context, getIcon(code, type));
        if (d == null) return null;
        // mutate gives this drawable its own state, so the tint does not spread to other uses of
        // the same resource.
        d = d.mutate();
        // SRC_ATOP paints the colour only where the icon is opaque, keeping its shape; event and
        // SOS pictures keep their own colours.
        if (type != TYPE_ICON_EVENT && type != TYPE_ICON_SOS) d.setColorFilter(getColor(type), PorterDuff.Mode.SRC_ATOP);
        // Drawables without a size report -1, and a bitmap must be at least 1×1.
        int w = Math.max(d.getIntrinsicWidth(), 1), h = Math.max(d.getIntrinsicHeight(), 1);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // The turn is about the centre, and the bitmap keeps the icon's size, so turned corners
        // that fall outside it are not drawn.
        canvas.rotate(angle, w / 2f, h / 2f);
        d.setBounds(0, 0, w, h);
        d.draw(canvas);
        // A new bitmap is built on every call.
        return new BitmapDrawable(context.getResources(), bmp);
    }
}
