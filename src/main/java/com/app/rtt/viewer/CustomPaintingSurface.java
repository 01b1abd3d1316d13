/*
 * Every gesture is turned into map coordinates through the MapView's projection, and all shapes
 * are kept in degrees. Because of this, a redraw after the map pans or zooms puts them back in
 * place. init(MapView) must come first: until then nothing is drawn and touches fall through. In
 * Polygon mode, points collect in drawn until setNewZone copies them into the polygon given to
 * setGeoZone. In Rectangle mode, each drag step recomputes the metre sizes, and lifting the finger
 * reports the box's pixel edges to the resize listener.
 */
package com.app.rtt.viewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Polygon;

import java.util.ArrayList;
import java.util.List;

// The drawing surface over the map: in Polygon mode (after setGeoZone) a finger drawn outline
// becomes a zone's polygon; in Rectangle mode (after setSize) the zone's box is dragged by its
// edges and its width and height in metres are kept up to date.
public class CustomPaintingSurface extends View {

    public enum Mode {
        Polygon,
        Rectangle
    }

    /**
     * Reports the box's edges on the screen (left, top, right, bottom pixels) after a drag, and
     * whether it is still a proper box (its edges not dragged across each other).
     */
    public interface OnResizeListener {
        void onResize(float left, float top, float right, float bottom, boolean isSquare);
    }

    /**
     * Red 4 px stroke for the outline, the box edges and the tracker circle; the fill is the same
     * red at alpha 0x40, about a quarter opaque.
     */
    private final Paint linePaint = new Paint();
    private final Paint fillPaint = new Paint();
    private MapView mapView;
    private Mode mode = Mode.Rectangle;
    private Polygon geoZone;
    /**
     * Geographic points rather than pixels, so the outline follows the map; cleared by setGeoZone,
     * setNewZone and every new finger down.
     */
    private final List<GeoPoint> drawn = new ArrayList<>();
    private DeviceModel device;
    private OnResizeListener resizeListener;
    // box edges in degrees
    private float north, east, south, west;
    /**
     * Metres, written only by updateDistance; both are distances, so they stay positive even when
     * edges are dragged past each other.
     */
    private float distW, distH;
    /**
     * -1 while no finger is down, otherwise the edge index from nearestEdge.
     */
    private int dragEdge = -1;

    public CustomPaintingSurface(Context context) {
        super(context);
        init();
    }

    public CustomPaintingSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(4);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        fillPaint.setColor(Color.argb(0x40, 0xFF, 0, 0));
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Must be called before drawing or touching does anything; onDraw and onTouchEvent both return
     * early while mapView is null.
     */
    public void init(MapView mapView) {
        this.mapView = mapView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** The polygon that a drawn outline is written into; drawing by hand starts. */
    public void setGeoZone(Polygon polygon) {
        this.geoZone = polygon;
        this.mode = Mode.Polygon;
        drawn.clear();
        invalidate();
    }

    /** Writes the drawn outline into the polygon given by setGeoZone. */
    public void setNewZone() {
        // Fewer than three points enclose no area; such an outline is dropped, and either way
        // drawn is emptied.
        if (geoZone != null && drawn.size() > 2) {
            // A copy, because drawn is cleared on the next line.
            geoZone.setPoints(new ArrayList<>(drawn));
        }
        drawn.clear();
        invalidate();
    }

    public void setDevice(DeviceModel device) {
        this.device = device;
    }

    public void setOnResizeListener(OnResizeListener listener) {
        this.resizeListener = listener;
    }

    /** Sets the box by its north, east, south and west edges; dragging its edges starts. */
    public void setSize(float north, float east, float south, float west) {
        this.mode = Mode.Rectangle;
        this.north = north;
        this.east = east;
        this.south = south;
        this.west = west;
        updateDistance();
        invalidate();
    }

    /**
     * Recomputes the box's width and height in metres. As in the zone's sizes that Activity_Main keeps,
     * the width runs north-south and the height east-west.
     */
    public void updateDistance() {
        // Height is measured along the middle parallel, width along the middle meridian. Example:
        // north 55.1, south 55.0 gives a width of about 11.1 km, since 0.1 degree of latitude is
        // about 11.1 km.
        double midLat = (north + south) / 2.0;
        distH = (float) new GeoPoint(midLat, west).distanceToAsDouble(new GeoPoint(midLat, east));
        double midLon = (east + west) / 2.0;
        distW = (float) new GeoPoint(north, midLon).distanceToAsDouble(new GeoPoint(south, midLon));
        invalidate();
    }

    public float getDistW() {
        return distW;
    }

    public float getDistH() {
        return distH;
    }

    private Point toPixels(double lat, double lon) {
        return mapView.getProjection().toPixels(new GeoPoint(lat, lon), null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mapView == null) return;
        if (mode == Mode.Polygon) {
            // A path needs two points, so a single tap shows nothing.
            if (drawn.size() < 2) return;
            Path path = new Path();
            Point p = toPixels(drawn.get(0).getLatitude(), drawn.get(0).getLongitude());
            path.moveTo(p.x, p.y);
            for (int i = 1; i < drawn.size(); i++) {
                p = toPixels(drawn.get(i).getLatitude(), drawn.get(i).getLongitude());
                path.lineTo(p.x, p.y);
            }
            canvas.drawPath(path, linePaint);
        } else if (north != south && east != west) {
            Point nw = toPixels(north, west);
            Point se = toPixels(south, east);
            // Fill first, then the outline, so the outline stays on top.
            canvas.drawRect(nw.x, nw.y, se.x, se.y, fillPaint);
            canvas.drawRect(nw.x, nw.y, se.x, se.y, linePaint);
        }
        // the tracker whose zone is edited
        if (device != null && (device.getLatitude() != 0 || device.getLongitude() != 0)) {
            // A position of exactly 0,0 counts as no position and draws no circle.
            Point p = toPixels(device.getLatitude(), device.getLongitude());
            canvas.drawCircle(p.x, p.y, 8, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mapView == null) return false;
        Projection pj = mapView.getProjection();
        // The touch is converted once, before the mode is checked; event coordinates are truncated
        // to whole pixels.
        IGeoPoint g = pj.fromPixels((int) event.getX(), (int) event.getY());
        if (mode == Mode.Polygon) {
            // A new finger down starts a new outline; every later event of the gesture, the lift
            // included, appends the finger's position, so the outline samples the finger's path.
            if (event.getAction() == MotionEvent.ACTION_DOWN) drawn.clear();
            drawn.add(new GeoPoint(g.getLatitude(), g.getLongitude()));
            invalidate();
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The edge is chosen once at finger down and kept for the whole drag, so crossing
                // another edge does not switch edges.
                dragEdge = nearestEdge(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only the held edge moves; latitude edges take the finger's latitude and
                // longitude edges its longitude.
                if (dragEdge == 0) north = (float) g.getLatitude();
                if (dragEdge == 1) east = (float) g.getLongitude();
                if (dragEdge == 2) south = (float) g.getLatitude();
                if (dragEdge == 3) west = (float) g.getLongitude();
                updateDistance();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Ends the drag; the listener is then given pixel edges from the projection at
                // that moment.
                dragEdge = -1;
                if (resizeListener != null) {
                    Point nw = toPixels(north, west);
                    Point se = toPixels(south, east);
                    // a proper box: north above south and west left of east
                    resizeListener.onResize(nw.x, nw.y, se.x, se.y, north > south && east > west);
                }
                return true;
        }
        // ACTION_CANCEL and other actions end here and leave dragEdge unchanged.
        return false;
    }

    // 0 north, 1 east, 2 south, 3 west: the edge nearest to the touch
    private int nearestEdge(float x, float y) {
        Point nw = toPixels(north, west);
        Point se = toPixels(south, east);
        // North and south compare the touch's y with the box's top and bottom rows; east and west
        // compare x with its columns. Example: nw (50,200), se (300,400), touch (100,205) gives
        // {5, 200, 195, 50}, so north.
        float[] d = {Math.abs(y - nw.y), Math.abs(x - se.x), Math.abs(y - se.y), Math.abs(x - nw.x)};
        int best = 0;
        // Strict less-than, so a tie goes to the lower index.
        for (int i = 1; i < 4; i++) if (d[i] < d[best]) best = i;
        return best;
    }
}
